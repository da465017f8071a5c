/*
 * Checks on a running server how carried weight is summed and used: across inventory lists,
 * backpack stacks with item handlers and Curios slots, through dimension change and respawn, with
 * a load needle active, for advancements, after a restart, and for guns whose tag changes. Each
 * test first gives stone or another item a unit weight with setheld on a held stack, so expected
 * totals follow from item counts. bag builds a backpack from an ItemStackHandler and stone sizes a
 * plain stack.
 */
package com.obnevio.kgweight;

import static com.obnevio.kgweight.CommandsTest.speed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnevio.kgweight.client.ClientWeightState;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** Weight tracking, load needle, advancements, saved rules and TACZ guns. */
class TrackingTest {
    @Test
    void sumsInventoryCapabilityContainersAndCuriosThenSyncs() {
        try (Game game = new Game()) {
            game.hold("minecraft:stone", 1);
            game.run("kgweight setheld 25");
            Inventory inventory = game.player.m_150109_();
            // One stone in each of two other inventory lists, two in a bag in the main list and
            // three in a Curios ring slot, plus the held one: 8 × 25 = 200 kg.
            inventory.f_35975_.set(0, stone(1));
            inventory.f_35976_.set(0, stone(1));
            inventory.f_35974_.set(5, bag(stone(2)));
            ((ItemStackHandler) CuriosApi.getCuriosInventory(game.player).resolve().orElseThrow().getCurios().get("ring").getStacks())
                    .setStackInSlot(1, stone(3));
            // After ticks the client total and the server speed agree: 200 kg is two stages, 0.09.
            game.tick(10);
            assertEquals(200D, ClientWeightState.totalWeightKg());
            assertEquals(0.09D, speed(game), 1e-9);
            // The total is kept across a dimension change.
            game.server.changeDimension(game.player, MinecraftServer.NETHER);
            assertEquals(200D, game.snapshot().totalWeightKg());
            // After respawn 75 kg, three stones' worth, is left, below the first 100 kg stage, so
            // speed is back at 0.1.
            game.server.respawn(game.player);
            assertEquals(75D, ClientWeightState.totalWeightKg());
            assertEquals(0.1D, speed(game), 1e-9);
        }
    }

    @Test
    void containersCountFourLevelsDeepAndEachStackOnce() {
        try (Game game = new Game()) {
            game.hold("minecraft:stone", 1);
            game.run("kgweight setheld 1");
            // Empties the held stone so only the bags count.
            game.player.m_150109_().f_35974_.set(0, ItemStack.EMPTY);
            ItemStack shared = stone(10);
            // The 100 stone ends up inside five nested bags, each wrap adding a bag with one
            // stone.
            ItemStack deepest = bag(stone(100));
            for (int level = 0; level < 4; level++) {
                deepest = bag(stone(1), deepest);
            }
            // Expected 13: the shared 10 once though it lies both in outer and in slot 2, plus one
            // stone in each of the next three levels; the stones in the two innermost bags lie
            // past the fourth container level and are not counted.
            ItemStack outer = bag(shared, deepest);
            game.player.m_150109_().f_35974_.set(1, outer);
            game.player.m_150109_().f_35974_.set(2, shared);
            assertEquals(13D, game.snapshot().totalWeightKg());
        }
    }

    @Test
    void loadNeedleLightensTheLoadForItsDuration() {
        try (Game game = new Game()) {
            // Four stone at 25 kg: 100 kg, exactly one stage.
            game.hold("minecraft:stone", 4);
            game.run("kgweight setheld 25");
            // Needles go in slot 1 so the stone stays in slot 0 and keeps counting.
            game.player.m_150109_().selected = 1;
            ItemStack needles = game.hold("kgweight:load_needle_1", 2);
            assertTrue(game.player.useItem(InteractionHand.MAIN_HAND));
            // Use takes 20 ticks: after 19 the stack is untouched, after 20 one needle is
            // consumed.
            game.tick(19);
            assertEquals(2, needles.m_41613_());
            game.tick(1);
            assertEquals(1, needles.m_41613_());
            assertTrue(game.chat().contains(Game.english("message.kgweight.needle_used")));
            // The level 1 needle removes 25 kg, leaving 75 kg and no slowdown.
            assertEquals(25D, game.snapshot().needleReductionKg());
            assertEquals(0.1D, speed(game), 1e-9);
            // A second use is refused while the effect lasts.
            assertFalse(game.player.useItem(InteractionHand.MAIN_HAND));
            // 1199 ticks after the use the effect ends, and 100 kg gives 0.95 × 0.1 = 0.095.
            game.tick(1198);
            assertEquals(0.1D, speed(game), 1e-9);
            game.tick(1);
            assertEquals(0.095D, speed(game), 1e-9);
            // With this ability flag set a full use leaves the count at 1.
            game.player.m_150110_().f_35937_ = true;
            game.player.useItem(InteractionHand.MAIN_HAND);
            game.tick(20);
            assertEquals(1, needles.m_41613_());
            List<String> tooltip = needles.m_41720_().tooltip(needles, null, TooltipFlag.NORMAL).stream().map(line -> line.getString()).toList();
            assertEquals(List.of(Game.english("item.kgweight.load_needle_1"), Game.english("tooltip.kgweight.load_needle.level", 1),
                    Game.english("tooltip.kgweight.load_needle.configurable")), tooltip);
        }
    }

    @Test
    void advancementsAreGrantedOnce() {
        try (Game game = new Game()) {
            ItemStack stone = game.hold("minecraft:stone", 1);
            // A weight of 0 does not grant set_weight; a positive one grants it at once.
            game.run("kgweight setheld 0");
            assertFalse(done(game, "set_weight"));
            game.run("kgweight setheld 1000");
            assertTrue(done(game, "set_weight"));
            // Four stone at 1000 kg grants heavy_3000 only after ticks recompute the weight.
            stone.setCount(4);
            assertFalse(done(game, "heavy_3000"));
            game.tick(10);
            assertTrue(done(game, "heavy_3000"));
            game.server.craft(game.player, new ItemStack(Game.item("kgweight:load_needle_2")));
            assertTrue(done(game, "craft_load_needle"));
            // Drains pending chat so the check below sees only new lines.
            game.chat();
            // Repeating the same triggers sends no new advancement message.
            game.run("kgweight setheld 1000");
            game.server.craft(game.player, new ItemStack(Game.item("kgweight:load_needle_1")));
            game.tick(10);
            assertTrue(game.chat().stream().noneMatch(line -> line.contains("advancement")));
        }
    }

    @Test
    void rulesComeBackAfterARestart() {
        // Both servers use this save folder.
        Path saves = Game.newSaves();
        CompoundTag saved;
        try (Game game = new Game(saves, 4)) {
            game.hold("minecraft:stone", 1);
            // Touches each kind of stored setting, including a per-player flag.
            for (String command : List.of("setheld 3 false", "mode linear", "speedlimit complex", "speedcap 3 1.5 2",
                    "slowdown 50 0.1", "linear 20 0.02", "segment set 3 500 20 0.05", "needle set 2 80 30 2.5",
                    "nbtignore add path:Gun.Ammo", "player slowdown " + game.player.name() + " false")) {
                game.run("kgweight " + command);
            }
            saved = game.rules().save();
        }
        try (Game game = new Game(saves, 4)) {
            // The reloaded rules save exactly as before the restart.
            assertEquals(saved, game.rules().save());
        }
    }

    @Test
    void gunKeepsItsRuleAcrossFireModesAndAttachmentsWeigh() {
        try (Game game = new Game()) {
            // The nugget in slot 1 weighs 0.5 kg and later serves as the attachment.
            game.player.m_150109_().selected = 1;
            game.hold("minecraft:iron_nugget", 1);
            game.run("kgweight setheld 0.5");
            game.player.m_150109_().selected = 0;
            // An iron ingot with GunId and fire mode tags stands for the gun; its rule is set at 3
            // kg.
            ItemStack gun = game.hold("minecraft:iron_ingot", 1);
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("GunId", "tacz:ak47");
            tag.m_128359_("GunFireMode", "AUTO");
            gun.setTag(tag);
            game.run("kgweight setheld 3");
            // Removes the nugget so only the gun and its attachment count.
            game.player.m_150109_().f_35974_.set(1, ItemStack.EMPTY);
            // Changing the fire mode and adding a scope that names the nugget keeps the 3 kg rule,
            // and the scope adds the nugget's 0.5 kg.
            tag.m_128359_("GunFireMode", "SEMI");
            CompoundTag scope = new CompoundTag();
            scope.m_128359_("id", "minecraft:iron_nugget");
            tag.m_128365_("AttachmentScope", scope);
            assertEquals(3D, game.rules().getUnitWeight(gun).orElseThrow());
            assertEquals(3.5D, game.snapshot().totalWeightKg());
        }
    }

    /**
     * True when the named kgweight advancement is complete for the player.
     */
    private static boolean done(Game game, String name) {
        return game.player.m_8960_().m_135996_(game.server.m_129889_().m_136041_(new ResourceLocation("kgweight", name))).m_8193_();
    }

    static ItemStack stone(int count) {
        return new ItemStack(Game.item("minecraft:stone"), count);
    }

    /** A backpack: a stack carrying its own item handler with the given contents. */
    static ItemStack bag(ItemStack... contents) {
        // One slot per given stack, in order.
        ItemStackHandler handler = new ItemStackHandler(contents.length);
        for (int i = 0; i < contents.length; i++) {
            handler.setStackInSlot(i, contents[i]);
        }
        return new ItemStack(Game.item("minecraft:glass_bottle")).withItemHandler(handler);
    }
}
