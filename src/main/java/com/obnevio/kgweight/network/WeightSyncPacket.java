/*
 * Carries a player's computed weight figures, speed-limit settings and per-level needle use
 * durations from the server to the client. encode and decode must keep the same field order.
 * handle then copies everything into ClientWeightState and NeedleUseDurationCache on the client's
 * main thread.
 */
package com.obnevio.kgweight.network;

import com.obnevio.kgweight.client.ClientWeightState;
import com.obnevio.kgweight.weight.NeedleUseDurationCache;
import com.obnevio.kgweight.weight.SpeedLimitMode;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record WeightSyncPacket(
        double totalWeightKg,
        double slowdownWeightKg,
        double needleReductionKg,
        double movementMultiplier,
        int needleTicks,
        SpeedLimitMode speedLimitMode,
        double speedLimitMaxFactor,
        double speedLimitMinFactor,
        double speedLimitCurve,
        int[] needleUseDurationTicks
) {
    public WeightSyncPacket {
        // These normalizations run on every construction, including the one at the end of decode,
        // so the client never sees a null mode or a factor below 0.05.
        speedLimitMode = speedLimitMode == null ? SpeedLimitMode.SIMPLE : speedLimitMode;
        speedLimitMaxFactor = Math.max(0.05D, speedLimitMaxFactor);
        // This runs after the max factor is clamped, so the min can never exceed it. Max 0.5 with
        // min 0.9 gives min 0.5, and min 0.01 becomes 0.05.
        speedLimitMinFactor = Math.max(0.05D, Math.min(speedLimitMinFactor, speedLimitMaxFactor));
        speedLimitCurve = Math.max(0.05D, speedLimitCurve);
        // This always yields one entry per needle level, which encode relies on because it writes
        // no length.
        needleUseDurationTicks = NeedleUseDurationCache.normalize(needleUseDurationTicks);
    }

    public static void encode(WeightSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.totalWeightKg);
        buffer.writeDouble(packet.slowdownWeightKg);
        buffer.writeDouble(packet.needleReductionKg);
        buffer.writeDouble(packet.movementMultiplier);
        buffer.writeInt(packet.needleTicks);
        buffer.m_130070_(packet.speedLimitMode.id());
        buffer.writeDouble(packet.speedLimitMaxFactor);
        buffer.writeDouble(packet.speedLimitMinFactor);
        buffer.writeDouble(packet.speedLimitCurve);
        // Writes exactly as many ints as normalize produced. decode takes the count from the local
        // cache length, not from the buffer.
        for (int ticks : packet.needleUseDurationTicks) {
            buffer.m_130130_(ticks);
        }
    }

    public static WeightSyncPacket decode(FriendlyByteBuf buffer) {
        double totalWeightKg = buffer.readDouble();
        double slowdownWeightKg = buffer.readDouble();
        double needleReductionKg = buffer.readDouble();
        double movementMultiplier = buffer.readDouble();
        int needleTicks = buffer.readInt();
        // An unknown mode id falls back to SIMPLE instead of failing.
        SpeedLimitMode speedLimitMode = SpeedLimitMode.byId(buffer.m_130277_()).orElse(SpeedLimitMode.SIMPLE);
        double speedLimitMaxFactor = buffer.readDouble();
        double speedLimitMinFactor = buffer.readDouble();
        double speedLimitCurve = buffer.readDouble();
        // The array sizes on both sides come from the cache's fixed level count, so they agree as
        // long as that count is the same on both.
        int[] useDurations = new int[NeedleUseDurationCache.useDurationTicks().length];
        for (int i = 0; i < useDurations.length; i++) {
            useDurations[i] = buffer.m_130242_();
        }
        return new WeightSyncPacket(
                totalWeightKg,
                slowdownWeightKg,
                needleReductionKg,
                movementMultiplier,
                needleTicks,
                speedLimitMode,
                speedLimitMaxFactor,
                speedLimitMinFactor,
                speedLimitCurve,
                useDurations
        );
    }

    public static void handle(WeightSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The queued work runs on the main thread. The packet is marked handled right away, before
        // that work runs.
        context.enqueueWork(() -> {
            ClientWeightState.set(
                    packet.totalWeightKg,
                    packet.slowdownWeightKg,
                    packet.needleReductionKg,
                    packet.movementMultiplier,
                    packet.needleTicks,
                    packet.speedLimitMode,
                    packet.speedLimitMaxFactor,
                    packet.speedLimitMinFactor,
                    packet.speedLimitCurve
            );
            NeedleUseDurationCache.setUseDurations(packet.needleUseDurationTicks);
        });
        context.setPacketHandled(true);
    }
}
