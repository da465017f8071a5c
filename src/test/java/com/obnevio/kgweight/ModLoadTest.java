/*
 * Checks what loading the mod registers and how help answers. The first test looks up the five
 * load needles, the creative tab, the network channel and both command roots; the second compares
 * help output for an operator and for a level 0 guest.
 */
package com.obnevio.kgweight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnevio.kgweight.item.LoadNeedleItem;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod loads, and help. */
class ModLoadTest {
    @Test
    void loadsNeedlesTabChannelAndCommands() {
        try (Game game = new Game()) {
            // Needle ids run load_needle_1 to load_needle_5.
            List<Item> needles = IntStream.rangeClosed(1, 5).mapToObj(level -> Game.item("kgweight:load_needle_" + level)).toList();
            needles.forEach(needle -> {
                assertTrue(needle instanceof LoadNeedleItem);
                assertEquals(16, needle.maxStackSize());
            });
            CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation("kgweight", "kgweight_tab"));
            // The tab icon is the level 3 needle, and the tab lists all five in level order.
            assertEquals(needles.get(2), tab.icon().m_41720_());
            assertEquals(needles, tab.items().stream().map(ItemStack::m_41720_).toList());
            assertNotNull(NetworkRegistry.channel(new ResourceLocation("kgweight", "main")));
            // The command is registered under both roots.
            assertNotNull(game.server.commands().getRoot().getChild("kgweight"));
            assertNotNull(game.server.commands().getRoot().getChild("重量"));
        }
    }

    @Test
    void helpPrintsTwentySixEnglishLinesToOperatorsOnly() {
        try (Game game = new Game()) {
            List<String> help = game.run("kgweight help");
            // 26 lines, none left as a raw translation key, which would start with
            // commands.kgweight.
            assertEquals(26, help.size());
            assertTrue(help.stream().noneMatch(line -> line.startsWith("commands.kgweight.")), help::toString);
            // Bare kgweight and the alias print the same help.
            assertEquals(help, game.run("kgweight"));
            assertEquals(help, game.run("重量 help"));
        }
        try (Game guest = new Game(0)) {
            // At level 0 the command is unknown, so its root needs operator permission.
            assertEquals(List.of("Unknown or incomplete command"), guest.run("kgweight help"));
            assertEquals(List.of("Unknown or incomplete command"), guest.run("重量 help"));
        }
    }
}
