// Stands in for the host: Brigadier's completion list.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The completions offered for one position in the input. */
public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }
}
