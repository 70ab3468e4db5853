// Stands in for the host: Brigadier's context under construction.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects the nodes matched while parsing, each with where its token starts and its value. */
public class CommandContextBuilder<S> {
    private record Step<S>(CommandNode<S> node, int start, Object value) {
    }

    private final S source;
    private final List<Step<S>> steps = new ArrayList<>();

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    /** Records a matched node; value is the parsed argument, or null for a literal. */
    public CommandContextBuilder<S> withNode(CommandNode<S> node, int start, Object value) {
        steps.add(new Step<>(node, start, value));
        return this;
    }

    /** The last node matched, or null when nothing matched yet. */
    public CommandNode<S> getLastNode() {
        return steps.isEmpty() ? null : steps.get(steps.size() - 1).node();
    }

    /** A copy keeping only the nodes whose token starts before cursor (completion needs this). */
    public CommandContextBuilder<S> upTo(int cursor) {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        for (Step<S> step : steps) {
            if (step.start() < cursor) {
                copy.steps.add(step);
            }
        }
        return copy;
    }

    public CommandContext<S> build() {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (Step<S> step : steps) {
            if (step.node() instanceof ArgumentCommandNode) {
                arguments.put(step.node().getName(), step.value());
            }
        }
        return new CommandContext<>(source, arguments);
    }
}
