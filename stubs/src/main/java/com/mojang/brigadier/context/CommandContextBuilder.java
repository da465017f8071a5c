// Stand-in for Mojang's Brigadier (not the real library): collects arguments and matched nodes while input is parsed.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable parse state. The dispatcher copies it before trying each child, so a failed branch
 * leaves nothing behind.
 */
public class CommandContextBuilder<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final List<CommandNode<S>> nodes;
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this(source, new LinkedHashMap<>(), new ArrayList<>(), null);
    }

    private CommandContextBuilder(S source, Map<String, Object> arguments, List<CommandNode<S>> nodes,
            Command<S> command) {
        this.source = source;
        this.arguments = arguments;
        this.nodes = nodes;
        this.command = command;
    }

    public CommandContextBuilder<S> copy() {
        return new CommandContextBuilder<>(source, new LinkedHashMap<>(arguments), new ArrayList<>(nodes), command);
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    /** Records a matched node; its command (possibly null) becomes the one to run. */
    public CommandContextBuilder<S> withNode(CommandNode<S> node) {
        nodes.add(node);
        // Matching a node also sets the command here; Brigadier sets it with a separate
        // withCommand call.
        command = node.getCommand();
        return this;
    }

    public List<CommandNode<S>> getNodes() {
        return nodes;
    }

    public Command<S> getCommand() {
        return command;
    }

    public CommandContext<S> build() {
        return new CommandContext<>(source, arguments, command);
    }
}
