// Stand-in for Minecraft 1.20.1 (not the game): a change to an attribute, identified by its UUID.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public record AttributeModifier(UUID id, String name, double amount, Operation operation) {
    public enum Operation {
        /** Added to the base value. */
        ADDITION,
        /** Adds amount times the base (after additions). */
        MULTIPLY_BASE,
        /** Scales the final value by (1 + amount). */
        MULTIPLY_TOTAL
    }
}
