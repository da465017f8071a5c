/*
 * Tracks at most one active needle effect per player UUID in a static map. apply starts or
 * replaces the effect, tick counts it down, and active reads it; both tick and active remove
 * expired entries.
 */
package com.obnevio.kgweight.weight;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public final class NeedleEffectManager {
    private static final Map<UUID, ActiveNeedleEffect> ACTIVE_EFFECTS = new HashMap<>();

    private NeedleEffectManager() {
    }

    public static void apply(ServerPlayer player, NeedleRule rule) {
        // put replaces any running effect, so a new needle restarts the countdown from the rule's
        // full duration instead of adding to it.
        ACTIVE_EFFECTS.put(player.m_20148_(), new ActiveNeedleEffect(rule.level(), rule.reductionKg(), rule.durationTicks()));
    }

    public static boolean tick(ServerPlayer player) {
        ActiveNeedleEffect effect = ACTIVE_EFFECTS.get(player.m_20148_());
        if (effect == null) {
            return false;
        }
        if (effect.tickDown()) {
            ACTIVE_EFFECTS.remove(player.m_20148_());
            // Returns true only on the call that expires the effect, so the caller can react once.
            return true;
        }
        return false;
    }

    public static ActiveNeedleEffect active(ServerPlayer player) {
        ActiveNeedleEffect effect = ACTIVE_EFFECTS.get(player.m_20148_());
        if (effect != null && effect.remainingTicks() <= 0) {
            ACTIVE_EFFECTS.remove(player.m_20148_());
            return null;
        }
        return effect;
    }
}
