// Stand-in for Mojang's Brigadier (not the real library): a piece of text shown to the user.
package com.mojang.brigadier;

/**
 * Readable text for errors and tooltips. The game's chat Component implements it; Brigadier's own
 * errors use a lambda.
 */
public interface Message {
    String getString();
}
