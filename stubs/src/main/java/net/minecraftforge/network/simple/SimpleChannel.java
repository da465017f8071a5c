// Stand-in for Forge 47 (not Forge): a channel that encodes messages to bytes, with their id first, and
// decodes and handles them on the other side of the single-player connection.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> protocolVersion, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    /**
     * Tests this side's own version against both predicates, unlike Forge, which tests the version
     * the other side reports.
     */
    public boolean versionsMatch() {
        return clientAcceptedVersions.test(protocolVersion.get()) && serverAcceptedVersions.test(protocolVersion.get());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, new Message<>(type, id, direction));
    }

    /** Sends to each target player's client; a player with no client connected gets nothing. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            FriendlyByteBuf bytes = encode(message, NetworkDirection.PLAY_TO_CLIENT);
            if (player.client != null) {
                // Decoding and the handler run at once inside this call, unlike Forge, which sends
                // the bytes over the player's connection to be handled later on the client.
                receive(bytes, NetworkDirection.PLAY_TO_CLIENT, null);
            }
        }
    }

    /** Sends from the client to the integrated server, with the connected player as sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = Minecraft.m_91087_().serverPlayer;
        receive(encode(message, NetworkDirection.PLAY_TO_SERVER), NetworkDirection.PLAY_TO_SERVER, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message, NetworkDirection direction) {
        Message<M> registered = (Message<M>) byType.get(message.getClass());
        if (registered == null || registered.direction != direction) {
            throw new IllegalArgumentException("No " + direction + " message registered on " + name + " for " + message.getClass());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(registered.id);
        registered.encoder.accept(message, buffer);
        return buffer;
    }

    private void receive(FriendlyByteBuf buffer, NetworkDirection direction, ServerPlayer sender) {
        Message<?> registered = byId.get(buffer.m_130242_());
        registered.handle(buffer, new NetworkEvent.Context(sender));
        if (buffer.readableBytes() > 0) {
            throw new IllegalStateException("Message " + registered.type.getSimpleName() + " left " + buffer.readableBytes() + " bytes unread");
        }
    }

    private static final class Message<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private Message(Class<M> type, int id, NetworkDirection direction) {
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        private void handle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            M message = decoder.apply(buffer);
            consumer.accept(message, () -> context);
        }
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Message<M> message;

        private MessageBuilder(SimpleChannel channel, Message<M> message) {
            this.channel = channel;
            this.message = message;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            message.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            message.decoder = decoder;
            return this;
        }

        /**
         * The handler is stored as is, unlike Forge, which wraps it in enqueueWork and marks the
         * packet handled; here getPacketHandled stays false unless the handler sets it.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            message.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byId.containsKey(message.id)) {
                throw new IllegalStateException("Message id " + message.id + " already used on " + channel.name);
            }
            channel.byType.put(message.type, message);
            channel.byId.put(message.id, message);
        }
    }
}
