/*
 * Types kgweight commands as an operator through Game.run and checks the chat replies, the stored
 * WeightRules and the player's movement speed attribute. Mod replies are compared with
 * english(key) so they match the translations, while argument-range and player-lookup errors are
 * matched as literal text. speed reads the attribute the server sets from the weight; with base
 * 0.1 and 250 kg it is 0.09 under stage rules, 0.075 linear and 0.06 segmented.
 */
package com.obnevio.kgweight;

import static com.obnevio.kgweight.Game.english;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnevio.kgweight.weight.SlowdownMode;
import com.obnevio.kgweight.weight.SpeedLimitMode;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Server commands typed as text: held-item rules, slowdown, speed limit, needles, NBT-ignore and status. */
class CommandsTest {
    @Test
    void heldItemRules() {
        try (Game game = new Game()) {
            // With an empty hand setheld fails with its own message instead of writing a rule.
            assertEquals(List.of(english("commands.kgweight.error.no_mainhand_item")), game.run("kgweight setheld 2"));
            ItemStack stone = game.hold("minecraft:stone", 3);
            // The weight argument has a minimum of 0, so -1 is rejected before the command runs.
            assertEquals(List.of("Double must not be less than 0.0, found -1.0"), game.run("kgweight setheld -1"));
            // The trailing false stores the weight but leaves the item out of the slowdown sum.
            game.run("kgweight setheld 2 false");
            assertEquals(2.0D, game.rules().getUnitWeight(stone).orElseThrow());
            assertFalse(game.rules().affectsSlowdown(stone));
            game.run("kgweight slowdownheld true");
            assertTrue(game.rules().affectsSlowdown(stone));
            String query = game.run("kgweight queryheld").get(0);
            // The reply shows the weight and the rule key, built as a version, the item id and the
            // NBT string, here empty braces.
            assertTrue(query.contains("2.00") && query.contains("v2|minecraft:stone|{}"), query);
            game.run("kgweight removeheld");
            // A second removal finds no rule, and slowdownheld then needs a rule to toggle.
            assertEquals(List.of(english("commands.kgweight.error.no_weight_rule")), game.run("kgweight removeheld"));
            assertEquals(List.of(english("commands.kgweight.error.no_weight_rule_set_first")), game.run("kgweight slowdownheld false"));
            game.run("kgweight setheld 1");
            // clear drops every item rule, including the one just set.
            game.run("kgweight clear");
            assertEquals(0, game.rules().itemRuleCount());
        }
    }

    @Test
    void slowdownModesSetTheMovementModifier() {
        try (Game game = new Game()) {
            game.hold("minecraft:stone", 10);
            game.run("kgweight setheld 25");
            // Stage defaults: 250 kg is two full 100 kg stages at 0.05 each, so 0.1 × 0.9.
            assertEquals(0.09D, speed(game), 1e-9);
            // Mode names are matched without regard to case, while suggestions are lower case.
            game.run("kgweight mode LINEAR");
            // Linear defaults: 250 kg gives 0.75, and 25 kg gives 0.975 in RulesTest, both fitting
            // 0.001 per kg.
            assertEquals(0.075D, speed(game), 1e-9);
            game.run("kgweight mode segmented");
            assertEquals(0.06D, speed(game), 1e-9);
            assertEquals(List.of(english("commands.kgweight.error.unknown_mode")), game.run("kgweight mode fast"));
            assertEquals(List.of("stage", "linear", "segmented"), game.server.suggestions(game.player.createCommandSourceStack(), "kgweight mode "));
            // After adding then removing segment 1 the speed reads 0.075, and segment list still
            // shows a 300 kg entry.
            game.run("kgweight segment set 1 300 10 0.01");
            game.run("kgweight segment remove 1");
            assertEquals(0.075D, speed(game), 1e-9);
            assertTrue(game.run("kgweight segment list").get(0).contains("300.00"));
            game.run("kgweight segment reset");
            game.run("kgweight mode stage");
            // Five 50 kg stages at 0.1 each leave 1 − 0.5, so 0.05.
            game.run("kgweight slowdown 50 0.1");
            assertEquals(0.05D, speed(game), 1e-9);
            // Setting linear values does not switch the mode away from stage.
            game.run("kgweight linear 100 0.1");
            assertEquals(SlowdownMode.STAGE, game.rules().mode());
            assertEquals(100D, game.rules().linearStepKg());
        }
    }

    @Test
    void complexSpeedLimitPullsBackAirborneMovementAndCutsTheClimb() {
        try (Game game = new Game()) {
            game.hold("minecraft:stone", 10);
            game.run("kgweight setheld 25");
            // With these speedcap values and the 0.9 multiplier the cap is 0.09 × (1 + 1.35 ×
            // 0.9), 1.35 being 2.35 − 1.
            game.run("kgweight speedcap 2.35 1 1");
            game.run("kgweight speedlimit complex");
            assertEquals(SpeedLimitMode.COMPLEX, game.rules().speedLimitMode());
            // One grounded tick at y 64 gives the server a starting position.
            game.player.m_6034_(0, 64, 0);
            game.tick(1);
            game.player.onGround = false;
            // First airborne tick: a small move of 0.05 is within the cap and kept.
            game.player.m_6034_(0.05, 64.4, 0);
            game.tick(1);
            // A 1.0 horizontal move in one tick is pulled back to 0.05 + cap and x motion set to
            // the cap, while the climb to 65.0 is still allowed.
            game.player.m_20334_(1.0, 0.3, 0);
            game.player.m_6034_(1.05, 65.0, 0);
            game.tick(1);
            double cap = 0.09D * (1.0D + 1.35D * 0.9D);
            assertEquals(0.05D + cap, game.player.m_20185_(), 1e-9);
            assertEquals(cap / 1.0D, game.player.m_20184_().f_82479_, 1e-9);
            assertEquals(65.0D, game.player.m_20186_(), 1e-9);
            // The next tick asks for a full block more: the rise is held to 0.3, ending at 65.3,
            // and vertical motion is zeroed.
            game.player.m_6034_(1.05D + cap, 66.0, 0);
            game.tick(1);
            assertEquals(0.05D + 2 * cap, game.player.m_20185_(), 1e-9);
            assertEquals(65.3D, game.player.m_20186_(), 1e-9);
            assertEquals(0.0D, game.player.m_20184_().f_82480_);
            // With this effect active the same requested climb is allowed 0.6, reaching 65.9.
            game.player.addEffect(new MobEffectInstance(MobEffects.f_19603_, 200, 0));
            game.player.m_20334_(1.0, 0.3, 0);
            game.player.m_6034_(1.05D + 2 * cap, 66.5, 0);
            game.tick(1);
            assertEquals(65.9D, game.player.m_20186_(), 1e-9);
        }
    }

    @Test
    void needleSettings() {
        try (Game game = new Game()) {
            // Level 2: 80 kg off for 30 s with a 2.5 s use, stored in ticks as 600 and 50.
            game.run("kgweight needle set 2 80 30 2.5");
            // Two values set reduction and duration only: 5 s is 100 ticks, and the use time read
            // back is 50 ticks.
            game.run("kgweight needle set 4 10 5");
            // usetime is in seconds: 1.5 s gives the level 3 item a use duration of 30 ticks.
            game.run("kgweight needle usetime 3 1.5");
            assertEquals(80D, game.rules().needleRule(2).reductionKg());
            assertEquals(600, game.rules().needleRule(2).durationTicks());
            assertEquals(100, game.rules().needleRule(4).durationTicks());
            assertEquals(50, game.rules().needleRule(4).useDurationTicks());
            ItemStack needle = game.hold("kgweight:load_needle_3", 1);
            assertEquals(30, needle.m_41720_().m_8105_(needle));
            assertTrue(game.run("kgweight needle list").get(0).contains("80.00"));
            // Needle levels run 1 to 5, so 6 is refused by the argument bound.
            assertEquals(List.of("Integer must not be more than 5, found 6"), game.run("kgweight needle usetime 6 1"));
        }
    }

    @Test
    void nbtIgnoreRules() {
        try (Game game = new Game()) {
            ItemStack first = game.hold("minecraft:stone", 1);
            // Two stones differing only in their Charge tag: a rule set on the first does not
            // match the second, which weighs 0.
            first.setTag(tag("Charge", 1));
            ItemStack second = new ItemStack(Game.item("minecraft:stone"));
            second.setTag(tag("Charge", 2));
            game.run("kgweight setheld 4");
            assertEquals(0D, game.rules().getStackWeight(second));
            // Once Charge is ignored, setheld writes a rule under the key without it, and the
            // second stone matches at 4 kg.
            game.run("kgweight nbtignore add name:Charge");
            assertTrue(game.run("kgweight nbtignore list").get(0).contains("name:Charge"));
            game.run("kgweight setheld 4");
            assertEquals(4D, game.rules().getStackWeight(second));
            // Removal suggests stored rules by prefix.
            assertTrue(game.server.suggestions(game.player.createCommandSourceStack(), "kgweight nbtignore remove na").contains("name:Charge"));
            game.run("kgweight nbtignore remove name:Charge");
            // Removing an absent rule reports it by name.
            assertEquals(List.of(english("commands.kgweight.nbtignore.remove.not_found", "name:Charge")),
                    game.run("kgweight nbtignore remove name:Charge"));
            // reset restores the 18 built-in ignore rules.
            game.run("kgweight nbtignore reset");
            assertEquals(18, game.rules().ignoredNbtRules().size());
        }
    }

    @Test
    void statusAndPlayers() {
        try (Game game = new Game()) {
            game.hold("minecraft:stone", 10);
            game.run("kgweight setheld 25");
            // Status begins with the total: ten stone at 25 kg.
            assertTrue(game.run("kgweight status").get(0).startsWith("Total: 250.00 kg"));
            String name = game.player.name();
            assertTrue(game.run("kgweight player query " + name).get(0).contains("10.00"));
            // Turning slowdown off for one player brings back the base 0.1 despite the load.
            game.run("kgweight player slowdown " + name + " false");
            assertFalse(game.rules().isPlayerSlowdownEnabled(game.player.m_20148_()));
            assertEquals(0.1D, speed(game), 1e-9);
            assertEquals(List.of("No player was found"), game.run("kgweight player query Nobody"));
        }
    }

    /**
     * Movement speed attribute as the server set it after weighing.
     */
    static double speed(Game game) {
        return game.player.m_21133_(Attributes.f_22279_);
    }

    /**
     * Tag with one int entry, used to make otherwise equal stacks differ.
     */
    static CompoundTag tag(String key, int value) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(key, value);
        return tag;
    }
}
