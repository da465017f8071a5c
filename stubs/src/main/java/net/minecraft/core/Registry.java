// Stand-in for Minecraft 1.20.1 (not the game): ids and values of one kind of registered thing.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceLocation getKey(T value);

    T getValue(ResourceLocation id);
}
