// Stands in for the host: Brigadier's record of what parsing found.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** Outcome of CommandDispatcher.parse, shared by execution and completion. */
public final class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    private final CommandNode<S> node;
    private final CommandSyntaxException error;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader, CommandNode<S> node,
                        CommandSyntaxException error) {
        this.context = context;
        this.reader = reader;
        this.node = node;
        this.error = error;
    }

    /** Nodes and argument values matched so far. */
    public CommandContextBuilder<S> getContext() {
        return context;
    }

    /** Reader over the whole input, left where parsing stopped. */
    public StringReader getReader() {
        return reader;
    }

    /** Last node reached (the root when nothing matched). */
    public CommandNode<S> getNode() {
        return node;
    }

    /** The first error met, or null when every token matched. */
    public CommandSyntaxException getError() {
        return error;
    }
}
