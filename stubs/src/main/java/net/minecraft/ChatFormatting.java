// Stand-in for Minecraft 1.20.1 (not the game): chat colours a component can carry.
package net.minecraft;

/**
 * The game defines many more colours and formats than these three.
 */
public enum ChatFormatting {
    GRAY,
    DARK_GRAY,
    RED
}
