// Stand-in for Mojang's Brigadier (not the real library): holds the command tree, runs commands and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Parsing walks the tree word by word, separated by single spaces. At each node the visible
 * children (requires passes) are tried, literals before arguments, and every branch is followed,
 * so a failed branch falls back to the others. The best branch wins: a full parse ending on a
 * node with a command, then a full parse ending elsewhere, then the error that got furthest.
 * A leading "/" on the input is ignored.
 */
public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    private static final String INCORRECT_ARGUMENT = "Incorrect argument for command";
    private static final String TRAILING_DATA = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command under the root, merging into an existing one of the same name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // This returns the merged node already in the tree. Brigadier's register returns the
        // freshly built node even when it was merged.
        return root.getChild(built.getName()) instanceof LiteralCommandNode<S> literal ? literal : built;
    }

    /**
     * Parses the whole input and runs the command of the last matched node.
     *
     * @throws CommandSyntaxException for an unknown or incomplete command, a bad argument,
     *         trailing input, or whatever the command itself throws
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        String command = withoutSlash(input);
        Parse<S> parse = parse(root, new StringReader(command), new CommandContextBuilder<>(source));
        if (parse.error != null) {
            throw parse.error;
        }
        if (parse.context.getCommand() == null) {
            throw error(UNKNOWN_COMMAND);
        }
        CommandContext<S> context = parse.context.build();
        return context.getCommand().run(context);
    }

    /**
     * Texts that could complete the last, partly typed word of the input (for a greedy argument,
     * everything after the previous word). Literal names and provider results are kept if they
     * start with the typed text, ignoring case; duplicates are dropped, order is kept.
     */
    public List<String> suggestions(String input, S source) {
        String command = withoutSlash(input);
        Set<String> texts = new LinkedHashSet<>();
        collectSuggestions(root, new StringReader(command), new CommandContextBuilder<>(source), texts);
        return new ArrayList<>(texts);
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> context) {
        int start = reader.getCursor();
        Parse<S> best = null;
        // Every visible child is tried here. Brigadier tries only the literal matching the next
        // word when there is one, and otherwise only the arguments.
        for (CommandNode<S> child : visibleChildren(node, context.getSource())) {
            reader.setCursor(start);
            CommandContextBuilder<S> childContext = context.copy();
            try {
                if (!child.parse(reader, childContext)) {
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw error(TRAILING_DATA);
                }
            } catch (CommandSyntaxException e) {
                best = better(best, new Parse<>(childContext, start, e));
                continue;
            }
            childContext.withNode(child);
            Parse<S> result;
            if (reader.canRead()) {
                reader.skip();
                result = parse(next(child), reader, childContext);
            } else {
                result = new Parse<>(childContext, reader.getCursor(), null);
            }
            best = better(best, result);
        }
        if (best == null) {
            String message = context.getNodes().isEmpty() ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT;
            best = new Parse<>(context, start, error(message));
        }
        return best;
    }

    private void collectSuggestions(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> context,
            Set<String> texts) {
        int start = reader.getCursor();
        String typed = reader.getRemaining();
        for (CommandNode<S> child : visibleChildren(node, context.getSource())) {
            reader.setCursor(start);
            CommandContextBuilder<S> childContext = context.copy();
            boolean parsed;
            try {
                parsed = child.parse(reader, childContext);
            } catch (CommandSyntaxException e) {
                parsed = false;
            }
            if (parsed && reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                collectSuggestions(next(child), reader, childContext.withNode(child), texts);
            } else if (parsed ? !reader.canRead() : typed.indexOf(' ') < 0) {
                addSuggestions(child, context, reader.getString(), start, texts);
            }
        }
    }

    /** Adds the child's completions for the text from start on; a provider that throws adds none. */
    private void addSuggestions(CommandNode<S> child, CommandContextBuilder<S> context, String input, int start,
            Set<String> texts) {
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        Suggestions suggestions;
        try {
            suggestions = child.listSuggestions(context.build(), builder).join();
        } catch (CommandSyntaxException e) {
            suggestions = new Suggestions(List.of());
        }
        for (Suggestion suggestion : suggestions.getList()) {
            // Provider results are filtered by prefix here too; Brigadier's dispatcher passes them
            // on unfiltered.
            if (suggestion.getText().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
                texts.add(suggestion.getText());
            }
        }
    }

    /** Children the source may use, literals first; none if the node itself is not usable (a redirect target). */
    private List<CommandNode<S>> visibleChildren(CommandNode<S> node, S source) {
        List<CommandNode<S>> literals = new ArrayList<>();
        List<CommandNode<S>> others = new ArrayList<>();
        if (!node.canUse(source)) {
            return literals;
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child.canUse(source)) {
                (child instanceof LiteralCommandNode ? literals : others).add(child);
            }
        }
        literals.addAll(others);
        return literals;
    }

    /** Where parsing continues after a node: its redirect target if it has one, else its own children. */
    private CommandNode<S> next(CommandNode<S> node) {
        return node.getRedirect() != null ? node.getRedirect() : node;
    }

    /** Keeps the current parse unless the candidate ranks higher or, at equal rank, got further. */
    private static <S> Parse<S> better(Parse<S> current, Parse<S> candidate) {
        if (current == null) {
            return candidate;
        }
        if (candidate.rank() != current.rank()) {
            return candidate.rank() > current.rank() ? candidate : current;
        }
        return candidate.cursor > current.cursor ? candidate : current;
    }

    private static String withoutSlash(String input) {
        // Brigadier's dispatcher treats a leading slash as ordinary input; this stub drops one.
        return input.startsWith("/") ? input.substring(1) : input;
    }

    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(() -> text);
    }

    /** One way of reading the input: how far it got and the error that stopped it, if any. */
    private static final class Parse<S> {
        private final CommandContextBuilder<S> context;
        private final int cursor;
        private final CommandSyntaxException error;

        private Parse(CommandContextBuilder<S> context, int cursor, CommandSyntaxException error) {
            this.context = context;
            this.cursor = cursor;
            this.error = error;
        }

        private int rank() {
            if (error != null) {
                return 0;
            }
            return context.getCommand() == null ? 1 : 2;
        }
    }
}
