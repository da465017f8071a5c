/*
 * Drives a joined server and client through Game to check that weight state reaches the client,
 * that a settings packet changes the stored rules only for an operator, and what the HUD, its
 * editor, the field of view and client motion show for a fixed 250 kg load. Most tests build that
 * load with carrying250kg, ten stone at 25 kg each, which the default stage rules turn into a 0.9
 * movement multiplier. HudConfig is static and shared across tests, so the HUD tests reset it
 * before and after.
 */
package com.obnevio.kgweight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnevio.kgweight.client.ClientWeightState;
import com.obnevio.kgweight.client.HudConfig;
import com.obnevio.kgweight.client.HudEditorScreen;
import com.obnevio.kgweight.network.KgWeightNetwork;
import com.obnevio.kgweight.network.SettingsUpdatePacket;
import com.obnevio.kgweight.weight.NeedleRule;
import com.obnevio.kgweight.weight.NeedleUseDurationCache;
import com.obnevio.kgweight.weight.SlowdownMode;
import com.obnevio.kgweight.weight.SlowdownSegment;
import com.obnevio.kgweight.weight.SpeedLimitMode;
import com.obnevio.kgweight.weight.WeightRules;
import com.obnevio.kgweight.weight.WeightRulesSavedData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import org.junit.jupiter.api.Test;

/** Weight sync, settings packet, HUD, HUD editor, FOV and the client speed cap. */
class ClientTest {
    /**
     * Shared with RulesTest, which round-trips it through the wire codec. Linear mode with a 20 kg
     * step and 0.02 per step gives 250 kg a loss of 12.5 × 0.02 = 0.25, so a multiplier of 0.75
     * once the packet is applied; the three segments and the level 2 needle rule are checked as
     * stored.
     */
    static final SettingsUpdatePacket SETTINGS = new SettingsUpdatePacket(SlowdownMode.LINEAR, 50, 0.1, 20, 0.02,
            List.of(new SlowdownSegment(250, 10, 0.01), new SlowdownSegment(260, 10, 0.02), new SlowdownSegment(270, 5, 0.03)),
            SpeedLimitMode.COMPLEX, 3, 1.5, 2, List.of(new NeedleRule(2, 80, 600, 50)));

    @Test
    void syncCarriesTheServerStateToTheClient() {
        try (Game game = carrying250kg()) {
            // 250 kg under default stage rules is two 100 kg stages at 0.05 each, so the client
            // holds 0.9 without the test running any tick.
            assertEquals(250D, ClientWeightState.totalWeightKg());
            assertEquals(0.9D, ClientWeightState.movementMultiplier(), 1e-9);
            game.run("kgweight speedlimit complex");
            assertEquals(SpeedLimitMode.COMPLEX, ClientWeightState.speedLimitMode());
            // usetime takes seconds: 3 s becomes 60 ticks in the client-side cache for level 1.
            game.run("kgweight needle usetime 1 3");
            assertEquals(60, NeedleUseDurationCache.useDurationTicks(1));
        }
    }

    @Test
    void settingsPacketAppliesForOperatorsOnly() {
        // At permission level 0 the packet is ignored, so the stored rules still save the same as
        // fresh defaults.
        try (Game guest = new Game(0)) {
            KgWeightNetwork.sendToServer(SETTINGS);
            assertEquals(new WeightRules().save(), guest.rules().save());
        }
        try (Game game = carrying250kg()) {
            // Segment 3 is edited first so the later equality shows the packet replaced the whole
            // segment list instead of keeping this edit.
            game.run("kgweight segment set 3 300 10 0.03");
            KgWeightNetwork.sendToServer(SETTINGS);
            WeightRules rules = game.rules();
            assertEquals(SlowdownMode.LINEAR, rules.mode());
            assertEquals(SETTINGS.segments(), rules.segments());
            assertEquals(80D, rules.needleRule(2).reductionKg());
            assertEquals(50D, rules.stageKg());
            // The saved data must be marked dirty, or the packet's change would not be written
            // with the world.
            assertTrue(WeightRulesSavedData.get(game.server.m_129783_()).isDirty());
            assertEquals(SpeedLimitMode.COMPLEX, ClientWeightState.speedLimitMode());
            // The server pushes the new rules back: 250 kg in linear mode at 0.02 per 20 kg is 1 −
            // 12.5 × 0.02 = 0.75, so the step count is not rounded down.
            assertEquals(0.75D, ClientWeightState.movementMultiplier(), 1e-9);
        }
    }

    @Test
    void hudDrawsFourLinesAtTheConfiguredPlace() {
        HudConfig.reset();
        try (Game game = carrying250kg()) {
            // The frame records every string drawn with its position and colour.
            List<GuiGraphics.Drawn> lines = game.client.renderFrame().drawn();
            assertEquals(List.of("Total: 250.00 kg", "Slowdown weight: 250.00 kg", "Speed penalty: 10.00%", "Needle: none"),
                    lines.stream().map(GuiGraphics.Drawn::text).toList());
            // Width assumes 6 pixels per character; the second line is the longest, so it sets the
            // block width.
            int width = "Slowdown weight: 250.00 kg".length() * 6;
            // Right-aligned: x is 427 minus the 8 pixel margin minus the block width.
            assertEquals(427 - 8 - width, lines.get(0).x());
            // Line spacing is 10 at scale 1 below an 8 pixel top offset: 8 + 10 = 18.
            assertEquals(18D, lines.get(1).y());
            HudConfig.setScale(2);
            HudConfig.setAlpha(0.5);
            lines = game.client.renderFrame().drawn();
            // Scale 2 doubles only the spacing, not the offset: 8 + 2 × 10 = 28.
            assertEquals(8D + 20D, lines.get(1).y());
            // The block width doubles too, so the right edge stays 8 pixels in.
            assertEquals(427 - 8 - 2 * width, lines.get(1).x());
            // Alpha 0.5 lands in the top colour byte as 128.
            assertEquals(128, lines.get(1).color() >>> 24);
            // With this client options flag set the frame draws nothing; it is cleared again
            // because the client instance is shared with later tests.
            game.client.f_91066_.f_92062_ = true;
            assertTrue(game.client.renderFrame().drawn().isEmpty());
            game.client.f_91066_.f_92062_ = false;
        } finally {
            HudConfig.reset();
        }
    }

    @Test
    void hudEditorMovesScalesResetsAndSaves() throws Exception {
        HudConfig.reset();
        try (Game game = new Game()) {
            // Holding key 75 across one tick opens the editor screen.
            game.client.pressKey(75);
            game.tick(1);
            game.client.releaseKey(75);
            assertTrue(game.client.f_91080_ instanceof HudEditorScreen);
            // Nothing is carried, so the widest line reads 0.00 kg.
            int width = "Slowdown weight: 0.00 kg".length() * 6;
            // Grabs the box 2 pixels right of its left edge and 2 below its 8 pixel top; dropping
            // at (22, 102) leaves the box at 20, 100, stored against the left and top edges.
            game.client.mouseClick(427 - 8 - width + 2, 10);
            game.client.mouseDrag(22, 102);
            game.client.mouseRelease(22, 102);
            assertEquals(List.of(0D, 20D, 0D, 100D), List.of(HudConfig.anchorX(), HudConfig.offsetX(), HudConfig.anchorY(), HudConfig.offsetY()));
            // Two clicks on the row at y 180: x 98 puts scale 65 pixels along a 162 pixel track
            // from 0.5 to 3.0, and x 209 sets alpha to 0.01.
            game.client.mouseClick(98, 180);
            game.client.mouseClick(209, 180);
            assertEquals(0.5D + 2.5D * 65 / 162, HudConfig.scale(), 1e-9);
            assertEquals(0.01D, HudConfig.alpha());
            // The button at (95, 205) resets scale to 1 and the place to 8 pixels in from the
            // right edge.
            game.client.mouseClick(95, 205);
            assertEquals(List.of(1D, 1D, -8D), List.of(HudConfig.scale(), HudConfig.anchorX(), HudConfig.offsetX()));
            // x 95 is 3 pixels left of 98, so scale becomes 0.5 + 2.5 × 62 / 162; the button at
            // (220, 205) then closes the editor and writes the file.
            game.client.mouseClick(95, 180);
            game.client.mouseClick(220, 205);
            assertNull(game.client.f_91080_);
            // The editor writes its JSON under the config folder Game sets.
            JsonObject saved = JsonParser.parseString(Files.readString(Path.of("target", "test-config", "kgweight-hud.json"))).getAsJsonObject();
            assertEquals(HudConfig.scale(), saved.get("scale").getAsDouble());
            assertEquals(0.5D + 2.5D * 62 / 162, saved.get("scale").getAsDouble(), 1e-9);
        } finally {
            HudConfig.reset();
        }
    }

    @Test
    void fovLosesTheWeightShareAndKeepsOthers() {
        try (Game game = carrying250kg()) {
            // After a tick the weight share of the FOV is removed, so a 250 kg load still gives
            // 1.0.
            game.tick(1);
            assertEquals(1.0F, game.client.computeFov(), 1e-4);
            // Setting this ability flag brings a FOV change of its own, which must survive: the
            // test expects 1.1 × 0.95 + 0.05.
            game.client.f_91074_.m_150110_().f_35935_ = true;
            assertEquals(1.1F * 0.95F + 0.05F, game.client.computeFov(), 1e-4);
        }
    }

    @Test
    void complexModeScalesAirborneClientMotionAfterTheJumpGrace() {
        try (Game game = carrying250kg()) {
            game.run("kgweight speedlimit complex");
            game.tick(1);
            LocalPlayer player = game.client.f_91074_;
            // Airborne with 1.0 horizontal and 0.2 vertical motion.
            player.onGround = false;
            player.m_20334_(1.0, 0.2, 0);
            // Key 32 held for two client ticks: within that grace the motion is not capped, so x
            // stays 1.0.
            game.client.pressKey(32);
            game.client.tick();
            game.client.tick();
            game.client.releaseKey(32);
            assertEquals(1.0D, player.m_20184_().f_82479_);
            // The next tick scales x to the cap 0.09 × (1 + 1.35 × 0.9), where 0.09 is the slowed
            // walk speed 0.1 × 0.9, and leaves vertical motion alone.
            game.client.tick();
            assertEquals(0.09D * (1 + 1.35D * 0.9D), player.m_20184_().f_82479_, 1e-9);
            assertEquals(0.2D, player.m_20184_().f_82480_);
        }
    }

    /**
     * Ten stone at 25 kg each, 250 kg; setheld runs after hold because it weighs the main-hand
     * item.
     */
    private static Game carrying250kg() {
        Game game = new Game();
        game.hold("minecraft:stone", 10);
        game.run("kgweight setheld 25");
        return game;
    }
}
