// Stand-in for Forge 47 (not Forge): a registry holding values by id, in registration order.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T>, Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> values = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() {
        return key;
    }

    public void register(ResourceLocation id, T value) {
        if (values.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        values.put(id, value);
        ids.put(value, id);
    }

    @Override
    public ResourceLocation getKey(T value) {
        return ids.get(value);
    }

    /**
     * Unknown ids give null here, unlike Forge, where a registry with a default, such as items,
     * gives that default.
     */
    @Override
    public T getValue(ResourceLocation id) {
        return values.get(id);
    }
}
