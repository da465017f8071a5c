// Stand-in for Minecraft 1.20.1 (not the game): the animation shown while an item is held in use.
package net.minecraft.world.item;

/**
 * Only two of the game's animations exist here.
 */
public enum UseAnim {
    NONE,
    BOW
}
