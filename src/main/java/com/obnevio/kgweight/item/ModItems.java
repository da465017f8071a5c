/*
 * Registers five load needle tiers and a creative tab with two DeferredRegister instances in the
 * kgweight namespace. Each needle is a LoadNeedleItem built with its tier and m_41487_(16).
 * LOAD_NEEDLES holds them in tier order, and the tab takes tier 3 as its icon and adds every entry
 * of that list.
 */
package com.obnevio.kgweight.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "kgweight");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "kgweight");

    public static final RegistryObject<Item> LOAD_NEEDLE_1 = ITEMS.register("load_needle_1",
            () -> new LoadNeedleItem(1, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> LOAD_NEEDLE_2 = ITEMS.register("load_needle_2",
            () -> new LoadNeedleItem(2, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> LOAD_NEEDLE_3 = ITEMS.register("load_needle_3",
            () -> new LoadNeedleItem(3, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> LOAD_NEEDLE_4 = ITEMS.register("load_needle_4",
            () -> new LoadNeedleItem(4, new Item.Properties().m_41487_(16)));
    public static final RegistryObject<Item> LOAD_NEEDLE_5 = ITEMS.register("load_needle_5",
            () -> new LoadNeedleItem(5, new Item.Properties().m_41487_(16)));

    /**
     * This order sets the order in which the tab lists the needles, and a tier left out of this
     * list is not added to the tab.
     */
    public static final List<RegistryObject<Item>> LOAD_NEEDLES = List.of(
            LOAD_NEEDLE_1,
            LOAD_NEEDLE_2,
            LOAD_NEEDLE_3,
            LOAD_NEEDLE_4,
            LOAD_NEEDLE_5);

    /**
     * Icon and contents are passed as lambdas, so get() on the registry objects runs only when the
     * tab calls them, not while this class loads.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("kgweight_tab", () -> CreativeModeTab.builder()
            .m_257737_(() -> new ItemStack(LOAD_NEEDLE_3.get()))
            .m_257941_(Component.m_237115_("itemGroup.kgweight.kgweight_tab"))
            .m_257501_((parameters, output) -> LOAD_NEEDLES.forEach(item -> output.m_246326_(item.get())))
            .m_257652_());

    /**
     * Only holds static registrations, so no instance is created.
     */
    private ModItems() {
    }
}
