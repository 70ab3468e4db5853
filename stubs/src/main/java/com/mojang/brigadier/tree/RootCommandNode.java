// Stands in for the host: Brigadier's tree root.
package com.mojang.brigadier.tree;

/** The unnamed top of the tree; its children are the registered commands. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
