/*
 * Adjusts the local player on the client from the cached weight state. The FOV listener runs last
 * and adds back the part of the speed-based view change that the weight slowdown removed. The
 * end-of-tick listener opens the HUD editor on key presses and tracks fresh jump presses across
 * ticks. In COMPLEX speed-limit mode, it also scales down horizontal velocity above a
 * weight-dependent cap.
 */
package com.obnevio.kgweight.client;

import com.obnevio.kgweight.KgWeightMod;
import com.obnevio.kgweight.weight.SpeedLimitMode;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = KgWeightMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientForgeEvents {
    private static final double EPSILON = 0.0001D;
    /**
     * Small allowance over the cap, so velocity already at the limit is not rescaled every tick.
     */
    private static final double HORIZONTAL_SPEED_CAP_EPSILON = 0.01D;
    /**
     * Number of ticks after a fresh jump press during which the cap is skipped.
     */
    private static final int JUMP_INPUT_GRACE_TICKS = 2;
    private static boolean lastJumpKeyDown;
    private static int jumpInputGraceTicks;

    private ClientForgeEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onComputeFovModifier(ComputeFovModifierEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || event.getPlayer() != minecraft.f_91074_) {
            return;
        }

        double multiplier = ClientWeightState.movementMultiplier();
        if (multiplier >= 1.0D - EPSILON) {
            return;
        }

        Player player = event.getPlayer();
        float currentSpeedSetting = player.m_150110_().m_35947_();
        double currentSpeed = player.m_21133_(Attributes.f_22279_);
        if (currentSpeedSetting <= EPSILON || currentSpeed <= EPSILON || !Double.isFinite(currentSpeed)) {
            return;
        }

        // 去掉重量减速对视野的影响，保留其他来源的视野变化
        double currentFovFactor = (currentSpeed / currentSpeedSetting + 1.0D) / 2.0D;
        // The factor is (speed / setting + 1) / 2, and dividing speed by the multiplier recovers
        // the unweighted speed. Example: setting 0.1 and speed 0.05 at multiplier 0.5 give a
        // current factor of 0.75 and an original factor of 1.0, so weight accounts for 0.25.
        double originalFovFactor = (currentSpeed / multiplier / currentSpeedSetting + 1.0D) / 2.0D;
        double weightFovFactor = originalFovFactor - currentFovFactor;
        double currentModifier = event.getNewFovModifier();
        if (!Double.isFinite(currentFovFactor) || currentFovFactor <= EPSILON
                || !Double.isFinite(weightFovFactor) || weightFovFactor <= EPSILON
                || !Double.isFinite(currentModifier) || currentModifier <= EPSILON) {
            return;
        }

        // The modifier's ratio to the speed factor, clamped to 0-1, scales the restored amount;
        // modifier 0.75 gives ratio 1, so 0.75 + 0.25 = 1.0.
        double externalModifier = Math.max(0.0D, Math.min(1.0D, currentModifier / currentFovFactor));
        event.setNewFovModifier((float) (currentModifier + weightFovFactor * externalModifier));
    }

    @SubscribeEvent
    public static void onClientPlayerTick(TickEvent.PlayerTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.END || event.player != minecraft.f_91074_) {
            return;
        }

        // Drains every queued press of the editor key, opening the screen only when no other
        // screen is open.
        while (ClientEvents.OPEN_HUD_EDITOR.m_90859_()) {
            if (minecraft.f_91080_ == null) {
                minecraft.m_91152_(new HudEditorScreen());
            }
        }

        // Edge tracking runs before the mode check, so the last key state stays current in every
        // mode.
        boolean jumpKeyDown = minecraft.f_91066_.f_92089_.m_90857_();
        if (jumpKeyDown && !lastJumpKeyDown) {
            jumpInputGraceTicks = JUMP_INPUT_GRACE_TICKS;
        }
        lastJumpKeyDown = jumpKeyDown;

        if (ClientWeightState.speedLimitMode() != SpeedLimitMode.COMPLEX) {
            return;
        }

        Player player = event.player;
        double multiplier = ClientWeightState.movementMultiplier();
        // Capping is skipped when weight does not slow the player or when any of the listed player
        // states holds.
        if (multiplier >= 1.0D - EPSILON
                || player.m_150110_().f_35935_
                || player.m_21255_()
                || player.m_20159_()
                || player.m_5833_()
                || player.m_20072_()
                || player.m_20077_()
                || player.m_6147_()
                || player.f_20916_ > 0
                || player.m_20096_()) {
            return;
        }

        if (jumpInputGraceTicks > 0) {
            jumpInputGraceTicks--;
            return;
        }

        double baseSpeed = player.m_21133_(Attributes.f_22279_);
        if (baseSpeed <= EPSILON || !Double.isFinite(baseSpeed)) {
            return;
        }

        Vec3 velocity = player.m_20184_();
        double horizontalSpeed = velocity.m_165924_();
        // With the default factors (min 1.0, max 2.35, curve 1), base speed 0.1 at multiplier 0.5
        // allows 0.1 * 1.675 = 0.1675; faster horizontal motion is scaled to that, and vertical
        // speed is kept.
        double allowedHorizontalSpeed = baseSpeed * ClientWeightState.speedLimitHorizontalFactor();
        if (horizontalSpeed <= allowedHorizontalSpeed + HORIZONTAL_SPEED_CAP_EPSILON) {
            return;
        }

        double scale = allowedHorizontalSpeed / horizontalSpeed;
        player.m_20334_(velocity.f_82479_ * scale, velocity.f_82480_, velocity.f_82481_ * scale);
    }
}
