// Stand-in for Forge 47 (not Forge): a registry as Forge hands it to mods.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    /** The id of a registered value, null for one never registered. */
    ResourceLocation getKey(T value);

    T getValue(ResourceLocation id);
}
