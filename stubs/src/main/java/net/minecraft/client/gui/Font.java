// Stand-in for Minecraft 1.20.1 (not the game): text metrics, a fixed width for every character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int CHAR_WIDTH = 6;

    /** width */
    public int m_92852_(Component text) {
        // The game measures each glyph: most are 6 wide, but not all.
        return text.getString().length() * CHAR_WIDTH;
    }
}
