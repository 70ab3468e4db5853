// Stands in for the host: Brigadier's single completion candidate.
package com.mojang.brigadier.suggestion;

/** One completion offered for the token being typed. */
public class Suggestion {
    private final String text;

    public Suggestion(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
