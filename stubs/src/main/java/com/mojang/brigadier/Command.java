// Stand-in for Mojang's Brigadier (not the real library): the action run by a matched command node.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Runs a command with its parsed arguments and returns a result count, by convention 1 for
 * success and 0 for failure.
 */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
