/*
 * Sets up one Forge channel that carries two messages: weight syncs from the server to one
 * player's client, and settings updates from a client to the server. Both send helpers go through
 * the static channel that register creates, and each handler runs on the main thread.
 */
package com.obnevio.kgweight.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Owns the mod's single network channel; register must run before sendToPlayer or sendToServer,
 * which would otherwise hit a null channel.
 */
public final class KgWeightNetwork {
    /**
     * Both sides report this string, and the two acceptance checks require an exact match, so a
     * peer reporting any other value is refused.
     */
    private static final String PROTOCOL_VERSION = "1";

    private static SimpleChannel channel;
    private static int packetId;

    private KgWeightNetwork() {
    }

    public static void register() {
        channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("kgweight", "main"),
                () -> PROTOCOL_VERSION,
                PROTOCOL_VERSION::equals,
                PROTOCOL_VERSION::equals
        );

        // Ids come from nextId in registration order, so this message gets 0 and the next one gets
        // 1. Both sides must register in the same order so that the ids agree.
        channel.messageBuilder(WeightSyncPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WeightSyncPacket::encode)
                .decoder(WeightSyncPacket::decode)
                .consumerMainThread(WeightSyncPacket::handle)
                .add();
        channel.messageBuilder(SettingsUpdatePacket.class, nextId(), NetworkDirection.PLAY_TO_SERVER)
                .encoder(SettingsUpdatePacket::encode)
                .decoder(SettingsUpdatePacket::decode)
                .consumerMainThread(SettingsUpdatePacket::handle)
                .add();
    }

    public static void sendToPlayer(ServerPlayer player, WeightSyncPacket packet) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void sendToServer(SettingsUpdatePacket packet) {
        channel.sendToServer(packet);
    }

    private static int nextId() {
        return packetId++;
    }
}
