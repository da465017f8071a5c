// Stand-in for Mojang's Brigadier (not the real library): turns the text at the cursor into a typed value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads the value and leaves the cursor just after it. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
