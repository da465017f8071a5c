/*
 * Carries the server's weight slowdown, speed-limit and needle settings in one packet, from sender
 * to server. The compact constructor clamps and fills in every field, so both built and decoded
 * packets hold safe values. encode and decode must read and write the same fields in the same
 * order. handle then copies the settings into the level's saved rules and refreshes all players.
 */
package com.obnevio.kgweight.network;

import com.obnevio.kgweight.weight.NeedleRule;
import com.obnevio.kgweight.weight.PlayerWeightHandler;
import com.obnevio.kgweight.weight.SlowdownMode;
import com.obnevio.kgweight.weight.SlowdownSegment;
import com.obnevio.kgweight.weight.SpeedLimitMode;
import com.obnevio.kgweight.weight.WeightRulesSavedData;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SettingsUpdatePacket(
        SlowdownMode slowdownMode,
        double stageKg,
        double slowdownPerStage,
        double linearStepKg,
        double linearSlowdownPerStep,
        List<SlowdownSegment> segments,
        SpeedLimitMode speedLimitMode,
        double speedLimitMaxFactor,
        double speedLimitMinFactor,
        double speedLimitCurve,
        List<NeedleRule> needleRules) {
    private static final int MAX_SYNCED_SEGMENTS = 256;
    private static final int NEEDLE_LEVELS = 5;

    public SettingsUpdatePacket {
        slowdownMode = slowdownMode == null ? SlowdownMode.STAGE : slowdownMode;
        // Step sizes are kept at or above 0.001 kg, so they stay positive even when zero or a
        // negative is sent.
        stageKg = Math.max(0.001D, stageKg);
        slowdownPerStage = Math.max(0.0D, slowdownPerStage);
        linearStepKg = Math.max(0.001D, linearStepKg);
        linearSlowdownPerStep = Math.max(0.0D, linearSlowdownPerStep);
        segments = normalizeSegments(segments);
        speedLimitMode = speedLimitMode == null ? SpeedLimitMode.SIMPLE : speedLimitMode;
        speedLimitMaxFactor = Math.max(0.05D, speedLimitMaxFactor);
        // Runs after the max factor is clamped, so the min never exceeds it: a max of 0.5 and a
        // min of 0.8 give a min of 0.5, and a max of 0.01 gives 0.05 for both.
        speedLimitMinFactor = Math.max(0.05D, Math.min(speedLimitMinFactor, speedLimitMaxFactor));
        speedLimitCurve = Math.max(0.05D, speedLimitCurve);
        needleRules = normalizeNeedleRules(needleRules);
    }

    public static void encode(SettingsUpdatePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.slowdownMode.id());
        buffer.writeDouble(packet.stageKg);
        buffer.writeDouble(packet.slowdownPerStage);
        buffer.writeDouble(packet.linearStepKg);
        buffer.writeDouble(packet.linearSlowdownPerStep);
        // The segment count goes ahead of the entries so decode knows how many triples to read. No
        // count is written for needle rules because normalization always leaves exactly five.
        buffer.m_130130_(packet.segments.size());
        for (SlowdownSegment segment : packet.segments) {
            buffer.writeDouble(segment.endKg());
            buffer.writeDouble(segment.stepKg());
            buffer.writeDouble(segment.slowdownPerStep());
        }
        buffer.m_130070_(packet.speedLimitMode.id());
        buffer.writeDouble(packet.speedLimitMaxFactor);
        buffer.writeDouble(packet.speedLimitMinFactor);
        buffer.writeDouble(packet.speedLimitCurve);
        // Levels are not written: the rules are already ordered by level 1 to 5, and decode gives
        // them those levels back in read order.
        for (NeedleRule rule : packet.needleRules) {
            buffer.writeDouble(rule.reductionKg());
            buffer.m_130130_(rule.durationTicks());
            buffer.m_130130_(rule.useDurationTicks());
        }
    }

    public static SettingsUpdatePacket decode(FriendlyByteBuf buffer) {
        // An unknown mode id falls back to STAGE rather than failing the decode.
        SlowdownMode slowdownMode = SlowdownMode.byId(buffer.m_130277_()).orElse(SlowdownMode.STAGE);
        double stageKg = buffer.readDouble();
        double slowdownPerStage = buffer.readDouble();
        double linearStepKg = buffer.readDouble();
        double linearSlowdownPerStep = buffer.readDouble();
        // The count is capped at 256 and kept at zero or more, so a bad length cannot drive a huge
        // loop.
        int segmentCount = Math.max(0, Math.min(MAX_SYNCED_SEGMENTS, buffer.m_130242_()));
        List<SlowdownSegment> segments = new java.util.ArrayList<>();
        for (int i = 0; i < segmentCount; i++) {
            segments.add(new SlowdownSegment(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
        }
        SpeedLimitMode speedLimitMode = SpeedLimitMode.byId(buffer.m_130277_()).orElse(SpeedLimitMode.SIMPLE);
        double speedLimitMaxFactor = buffer.readDouble();
        double speedLimitMinFactor = buffer.readDouble();
        double speedLimitCurve = buffer.readDouble();
        List<NeedleRule> needleRules = new java.util.ArrayList<>();
        for (int level = 1; level <= NEEDLE_LEVELS; level++) {
            needleRules.add(new NeedleRule(level, buffer.readDouble(), buffer.m_130242_(), buffer.m_130242_()));
        }

        // Passing the decoded values through the constructor reapplies every clamp and default to
        // what came off the wire.
        return new SettingsUpdatePacket(slowdownMode, stageKg, slowdownPerStage, linearStepKg,
                linearSlowdownPerStep, segments, speedLimitMode, speedLimitMaxFactor, speedLimitMinFactor,
                speedLimitCurve, needleRules);
    }

    public static void handle(SettingsUpdatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued to run on the server thread, since the saved rules and players must
        // not be touched from the network thread.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Packets with no sending player, or from a sender who fails the level-2 check on the
            // player, change nothing.
            if (player == null || !player.m_20310_(2)) {
                return;
            }

            ServerLevel level = (ServerLevel) player.m_9236_();
            WeightRulesSavedData data = WeightRulesSavedData.get(level);
            data.rules().setMode(packet.slowdownMode);
            data.rules().setStageSlowdown(packet.stageKg, packet.slowdownPerStage);
            data.rules().setLinearSlowdown(packet.linearStepKg, packet.linearSlowdownPerStep);
            // Stored segments are first dropped down to one, which the first write replaces; each
            // later write grows the list by one, so the re-sort after every write loses none and the
            // stored list ends up exactly the packet's list.
            while (data.rules().segments().size() > 1) {
                data.rules().removeSegment(data.rules().segments().size() - 1);
            }
            // The segment list is never empty here, because normalization puts in a default
            // segment. That is why the trim above can safely keep one.
            for (int i = 0; i < packet.segments.size(); i++) {
                SlowdownSegment segment = packet.segments.get(i);
                data.rules().setSegment(i, segment.endKg(), segment.stepKg(), segment.slowdownPerStep());
            }
            data.rules().setSpeedLimitMode(packet.speedLimitMode);
            data.rules().setSpeedLimitFactors(packet.speedLimitMaxFactor, packet.speedLimitMinFactor, packet.speedLimitCurve);
            for (NeedleRule rule : packet.needleRules) {
                data.rules().setNeedleRule(rule);
            }
            // The saved data is marked changed only after every setter has run, and players are
            // refreshed after that, so they see the full new rules.
            data.m_77762_();
            PlayerWeightHandler.refreshAll(level);
        });
        context.setPacketHandled(true);
    }

    private static List<SlowdownSegment> normalizeSegments(List<SlowdownSegment> segments) {
        if (segments == null || segments.isEmpty()) {
            // A missing or empty list becomes a single default segment ending at 100 kg, with 10
            // kg steps and 0.01 slowdown per step.
            return List.of(new SlowdownSegment(100.0D, 10.0D, 0.01D));
        }
        if (segments.size() <= MAX_SYNCED_SEGMENTS) {
            return List.copyOf(segments);
        }
        // Lists longer than 256 are cut to their first 256 entries, the same limit decode
        // enforces.
        return List.copyOf(segments.subList(0, MAX_SYNCED_SEGMENTS));
    }

    /**
     * Builds exactly one rule for each level from 1 to 5. If several rules share a level, the
     * first wins. A missing level gets its default rule, and rules outside 1 to 5 are dropped.
     */
    private static List<NeedleRule> normalizeNeedleRules(List<NeedleRule> source) {
        List<NeedleRule> normalized = new java.util.ArrayList<>();
        for (int level = 1; level <= NEEDLE_LEVELS; level++) {
            NeedleRule rule = null;
            if (source != null) {
                for (NeedleRule candidate : source) {
                    if (candidate.level() == level) {
                        rule = candidate;
                        break;
                    }
                }
            }
            normalized.add(rule == null ? NeedleRule.defaultRule(level) : rule);
        }
        return List.copyOf(normalized);
    }
}
