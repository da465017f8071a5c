// Stand-in for Minecraft 1.20.1 (not the game): whether advanced tooltips are on.
package net.minecraft.world.item;

/**
 * An enum here, unlike the game's interface.
 */
public enum TooltipFlag {
    NORMAL,
    ADVANCED
}
