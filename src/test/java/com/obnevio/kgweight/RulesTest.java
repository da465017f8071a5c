/*
 * Tests the rule objects without a running game: WeightRules slowdown curves, the forms an NBT
 * ignore rule can take, loading partial saved data, clamping and encoding of the settings packet,
 * and HudConfig placement and file reading.
 */
package com.obnevio.kgweight;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnevio.kgweight.client.HudConfig;
import com.obnevio.kgweight.network.SettingsUpdatePacket;
import com.obnevio.kgweight.weight.NbtKeyNormalizer;
import com.obnevio.kgweight.weight.NeedleRule;
import com.obnevio.kgweight.weight.SlowdownMode;
import com.obnevio.kgweight.weight.SlowdownSegment;
import com.obnevio.kgweight.weight.WeightRules;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The rules the weight, needle and HUD features rest on. */
class RulesTest {
    @Test
    void slowdownModes() {
        WeightRules rules = new WeightRules();
        // Stage defaults: below 100 kg no slowdown, 250 kg is two stages of 0.05 giving 0.9, and a
        // huge load stops at 0.05.
        assertEquals(1.0D, rules.movementMultiplier(99.9D), 1e-9);
        assertEquals(0.9D, rules.movementMultiplier(250D), 1e-9);
        assertEquals(0.05D, rules.movementMultiplier(1e6D), 1e-9);
        rules.setMode(SlowdownMode.LINEAR);
        // Linear defaults: 25 kg costs 0.025.
        assertEquals(0.975D, rules.movementMultiplier(25D), 1e-9);
        rules.setMode(SlowdownMode.SEGMENTED);
        // Segmented defaults give 0.6 at 250 kg and 0.4 at 350 kg.
        assertEquals(0.6D, rules.movementMultiplier(250D), 1e-9);
        assertEquals(0.4D, rules.movementMultiplier(350D), 1e-9);
    }

    @Test
    void ignoreRuleForms() {
        CompoundTag gun = new CompoundTag();
        gun.m_128405_("Ammo", 5);
        gun.m_128405_("Damage", 2);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Gun", gun);
        tag.m_128405_("Ammo", 7);
        tag.m_128359_("Name", "x");
        ItemStack stack = new ItemStack(Game.item("minecraft:stone"));
        stack.setTag(tag);
        // Output sorts keys and writes each as its length, a colon and the name; name:Damage
        // removes Damage at any depth.
        assertEquals("{4:Ammo=7,3:Gun={4:Ammo=5},4:Name=\"x\"}", NbtKeyNormalizer.stableNbtFor(stack, List.of("name:Damage")));
        // path:Gun.Ammo removes only Ammo inside Gun and keeps the top-level Ammo.
        assertEquals("{4:Ammo=7,3:Gun={6:Damage=2},4:Name=\"x\"}", NbtKeyNormalizer.stableNbtFor(stack, List.of("path:Gun.Ammo")));
        // contains:gun drops keys containing gun without regard to case, so the whole Gun compound
        // goes.
        assertEquals("{4:Ammo=7,4:Name=\"x\"}", NbtKeyNormalizer.stableNbtFor(stack, List.of("contains:gun")));
        // A bare value matches the key name regardless of case, so NAME removes Name.
        assertEquals("{4:Ammo=7,3:Gun={4:Ammo=5,6:Damage=2}}", NbtKeyNormalizer.stableNbtFor(stack, List.of("NAME")));
    }

    @Test
    void loadFillsMissingFieldsWithDefaults() {
        WeightRules empty = new WeightRules();
        // Loading an empty tag must give exactly the defaults.
        empty.load(new CompoundTag());
        assertEquals(new WeightRules().save(), empty.save());

        CompoundTag partial = new CompoundTag();
        partial.m_128359_("Mode", "LINEAR");
        ListTag needles = new ListTag();
        // Only mode and needle 3 are present: absent needle levels fall back to their defaults and
        // stageKg to 100.
        needles.add(new NeedleRule(3, 10D, 40, 80).save());
        partial.m_128365_("Needles", needles);
        WeightRules loaded = new WeightRules();
        loaded.load(partial);
        assertEquals(SlowdownMode.LINEAR, loaded.mode());
        assertEquals(10D, loaded.needleRule(3).reductionKg());
        assertEquals(NeedleRule.defaultRule(4), loaded.needleRule(4));
        assertEquals(100D, loaded.stageKg());
    }

    @Test
    void settingsPacketClampsAndSurvivesTheWire() {
        // Every field is out of range or null, plus a duplicate level 2 needle.
        SettingsUpdatePacket packet = new SettingsUpdatePacket(null, -1, -1, 0, -1, List.of(), null, 0.5, 0.8, 0,
                List.of(new NeedleRule(2, 80, 600, 50), new NeedleRule(2, 1, 1, 1)));
        assertEquals(SlowdownMode.STAGE, packet.slowdownMode());
        // Weights and steps are raised to at least 0.001, slowdown amounts to at least 0.
        assertEquals(List.of(0.001D, 0D, 0.001D, 0D), List.of(packet.stageKg(), packet.slowdownPerStage(), packet.linearStepKg(), packet.linearSlowdownPerStep()));
        // An empty segment list becomes one default segment.
        assertEquals(List.of(new SlowdownSegment(100, 10, 0.01)), packet.segments());
        // Max 0.5 is below min 0.8, so min is brought down to max; curve 0 becomes 0.05.
        assertEquals(List.of(0.5D, 0.5D, 0.05D), List.of(packet.speedLimitMaxFactor(), packet.speedLimitMinFactor(), packet.speedLimitCurve()));
        // The first rule for level 2 wins, and levels 1, 3, 4 and 5 are filled with defaults in
        // level order.
        assertEquals(List.of(NeedleRule.defaultRule(1), new NeedleRule(2, 80, 600, 50), NeedleRule.defaultRule(3),
                NeedleRule.defaultRule(4), NeedleRule.defaultRule(5)), packet.needleRules());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        SettingsUpdatePacket.encode(ClientTest.SETTINGS, buffer);
        assertEquals(ClientTest.SETTINGS, SettingsUpdatePacket.decode(buffer));
        // Decode must consume exactly what encode wrote.
        assertEquals(0, buffer.readableBytes());
    }

    @Test
    void hudConfigAnchorsToTheNearerEdgeAndReadsBackAHandEditedFile() throws Exception {
        Path file = Path.of("target", "test-config", "kgweight-hud.json");
        try {
            HudConfig.reset();
            // Screen 320 × 240, box 60 × 40 at (250, 20): its right edge is 10 from the screen's
            // right, nearer than the left, so anchorX 1 and offsetX -10; its top is 20 from the
            // top edge.
            HudConfig.setPosition(320, 240, 250, 20, 60, 40);
            assertEquals(List.of(1D, -10D, 0D, 20D), List.of(HudConfig.anchorX(), HudConfig.offsetX(), HudConfig.anchorY(), HudConfig.offsetY()));
            // Box at (30, 190): 30 from the left; its bottom at 230 is 10 above the screen bottom,
            // so anchorY 1 and offsetY -10.
            HudConfig.setPosition(320, 240, 30, 190, 60, 40);
            assertEquals(List.of(0D, 30D, 1D, -10D), List.of(HudConfig.anchorX(), HudConfig.offsetX(), HudConfig.anchorY(), HudConfig.offsetY()));
            // yFor turns the stored anchor back into a top: 240 − 10 − 40 = 190.
            assertEquals(190, HudConfig.yFor(240, 40));

            // Anchor 7 and scale 9 are out of range; reading clamps them to 1 and 3.
            Files.writeString(file, "{\"anchorX\": 7, \"anchorY\": 1, \"offsetX\": 12, \"offsetY\": -5, \"scale\": 9, \"alpha\": 0.5}");
            // Clearing the private loaded flag makes the next getter read the file again.
            Field loaded = HudConfig.class.getDeclaredField("loaded");
            loaded.setAccessible(true);
            loaded.set(null, false);
            assertEquals(List.of(1D, 1D, 12D, -5D, 3D, 0.5D), List.of(HudConfig.anchorX(), HudConfig.anchorY(),
                    HudConfig.offsetX(), HudConfig.offsetY(), HudConfig.scale(), HudConfig.alpha()));
        } finally {
            HudConfig.reset();
        }
    }
}
