// Stand-in for Minecraft 1.20.1 (not the game): the few vanilla items the recipes and the example use.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike the game, where each item is registered as its field is created, these items have no
 * registry key until bootstrap runs.
 */
public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item STONE = new Item(new Item.Properties());
    public static final Item IRON_INGOT = new Item(new Item.Properties());
    public static final Item IRON_NUGGET = new Item(new Item.Properties());
    public static final Item GLASS_BOTTLE = new Item(new Item.Properties());

    private Items() {
    }

    public static void bootstrap() {
        if (ForgeRegistries.ITEMS.getKey(AIR) != null) {
            return;
        }
        ForgeRegistries.ITEMS.register(new ResourceLocation("air"), AIR);
        ForgeRegistries.ITEMS.register(new ResourceLocation("stone"), STONE);
        ForgeRegistries.ITEMS.register(new ResourceLocation("iron_ingot"), IRON_INGOT);
        ForgeRegistries.ITEMS.register(new ResourceLocation("iron_nugget"), IRON_NUGGET);
        ForgeRegistries.ITEMS.register(new ResourceLocation("glass_bottle"), GLASS_BOTTLE);
    }
}
