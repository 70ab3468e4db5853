// Stands in for the host: Brigadier's command dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

/** Holds the command tree; parses, executes and completes space-separated input against it. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.getError() != null) {
            throw parse.getError();
        }
        Command<S> command = parse.getNode().getCommand();
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return command.run(parse.getContext().build());
    }

    /**
     * Walks the tree one space-separated token at a time. An empty token (empty input or a
     * trailing space) matches nothing, so it surfaces as an error at the end of the input,
     * which completion then ignores because it sits at the token being completed.
     */
    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        CommandNode<S> node = root;
        int start = 0;
        while (true) {
            // The input is cut at every space, so an argument can never span spaces, whereas real
            // Brigadier lets argument types such as quoted or greedy strings read past them.
            int end = command.indexOf(' ', start);
            if (end < 0) {
                end = command.length();
            }
            String token = command.substring(start, end);
            CommandNode<S> next = null;
            Object value = null;
            CommandSyntaxException argumentError = null;
            // Literals win over arguments, so try them in a first pass.
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode && child.getName().equals(token) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            // An empty token matches nothing; otherwise the first argument whose type consumes it wins.
            for (CommandNode<S> child : next != null || token.isEmpty() ? List.<CommandNode<S>>of() : node.getChildren()) {
                // Real Brigadier parses every candidate child and ranks the results; here the loop
                // just skips all children once one has matched.
                if (next != null || !(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    Object parsed = argument.getType().parse(reader);
                    if (reader.getCursor() == end) {
                        next = child;
                        value = parsed;
                    }
                } catch (CommandSyntaxException e) {
                    // Only the first argument failure is kept, whereas real Brigadier's parse
                    // results record an exception for each node that failed.
                    if (argumentError == null) {
                        argumentError = e;
                    }
                }
            }
            if (next == null) {
                reader.setCursor(start);
                CommandSyntaxException error = argumentError != null ? argumentError
                    : new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command",
                        command, start);
                return new ParseResults<>(context, reader, node, error);
            }
            context.withNode(next, start, value);
            node = next;
            if (end == command.length()) {
                reader.setCursor(end);
                return new ParseResults<>(context, reader, node, null);
            }
            start = end + 1;
        }
    }

    /** Completes the last token of the parsed input from the node reached just before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        CommandSyntaxException error = parse.getError();
        if (error != null && error.getCursor() < start) {
            // Something before the last token is already wrong; nothing sensible to offer.
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        CommandContextBuilder<S> before = parse.getContext().upTo(start);
        CommandNode<S> parent = before.getLastNode() == null ? root : before.getLastNode();
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        S source = before.getSource();
        CommandContext<S> context = before.build();
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    futures.add(new SuggestionsBuilder(input, start).suggest(child.getName()).buildFuture());
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    futures.add(argument.getCustomSuggestions().getSuggestions(context, new SuggestionsBuilder(input, start)));
                } catch (CommandSyntaxException e) {
                    // A provider that cannot suggest simply contributes nothing.
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            TreeMap<String, Suggestion> merged = new TreeMap<>();
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion suggestion : future.join().getList()) {
                    merged.putIfAbsent(suggestion.getText(), suggestion);
                }
            }
            return new Suggestions(new ArrayList<>(merged.values()));
        });
    }
}
