// Stand-in for Forge 47 (not Forge): the game's registries, looked up by their key.
package net.minecraftforge.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Registries.ITEM);
    public static final ForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = new ForgeRegistry<>(Registries.f_279569_);
    /**
     * Only items and creative tabs exist here, unlike Forge; any other key gives null.
     */
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = Map.of(
            Registries.ITEM, ITEMS,
            Registries.f_279569_, CREATIVE_MODE_TABS);

    private ForgeRegistries() {
    }

    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (ForgeRegistry<T>) BY_KEY.get(key);
    }
}
