// Stand-in for Minecraft 1.20.1 (not the game): how an interaction ended.
package net.minecraft.world;

/**
 * Lacks the game's SUCCESS and FAIL.
 */
public enum InteractionResult {
    CONSUME,
    PASS
}
