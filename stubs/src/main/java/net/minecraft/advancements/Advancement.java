// Stand-in for Minecraft 1.20.1 (not the game): an advancement read from data/<namespace>/advancements.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * In the game, title and announceToChat belong to the advancement's DisplayInfo, which may be
 * absent.
 */
public record Advancement(ResourceLocation id, Set<String> criteria, Component title, boolean announceToChat) {
}
