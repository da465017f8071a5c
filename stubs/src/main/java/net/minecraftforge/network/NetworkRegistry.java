// Stand-in for Forge 47 (not Forge): creates the mods' channels and keeps them by name.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        // A reused name replaces the earlier channel; Forge throws instead.
        CHANNELS.put(name, channel);
        return channel;
    }

    public static SimpleChannel channel(ResourceLocation name) {
        return CHANNELS.get(name);
    }

    /** A client may join when both sides accept the other's protocol version on every channel. */
    public static boolean acceptsConnection() {
        return CHANNELS.values().stream().allMatch(SimpleChannel::versionsMatch);
    }
}
