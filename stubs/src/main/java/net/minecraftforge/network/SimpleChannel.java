// Stands in for the host: a channel of numbered message types between client and server.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel {
    private final ResourceLocation name;
    /**
     * The version is stored but never compared here, while Forge checks it against the remote side
     * when connecting.
     */
    private final int version;
    private final Map<Class<?>, MessageBuilder<?>> messages = new LinkedHashMap<>();

    SimpleChannel(ResourceLocation name, int version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /**
     * Sends from the client to the integrated server: the message is written into a buffer and read
     * back, as the wire would, and its handler is queued for the server's main thread.
     */
    @SuppressWarnings("unchecked")
    public <M> void send(M message, PacketDistributor.PacketTarget target) {
        MessageBuilder<M> type = (MessageBuilder<M>) messages.get(message.getClass());
        // Only the target's direction is read here, and delivery always goes to the integrated
        // server. Forge instead routes by the target, so a dedicated server and server-to-client
        // sends are not modelled.
        if (type == null || type.direction != target.direction()) {
            throw new IllegalArgumentException("No " + target.direction() + " message " + message.getClass() + " on " + name);
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        type.encoder.accept(message, buf);
        M received = type.decoder.apply(buf);
        Minecraft client = Minecraft.getInstance();
        ServerPlayer sender = client.getSingleplayerServer().getPlayer(client.player.getUUID());
        CustomPayloadEvent.Context context = new CustomPayloadEvent.Context(sender);
        client.getSingleplayerServer().execute(() -> type.consumer.accept(received, context));
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private Function<RegistryFriendlyByteBuf, M> decoder;
        private BiConsumer<M, RegistryFriendlyByteBuf> encoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> decoder(Function<RegistryFriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, RegistryFriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public SimpleChannel add() {
            for (MessageBuilder<?> other : channel.messages.values()) {
                if (other.id == id) {
                    throw new IllegalStateException("Message id " + id + " is taken on " + channel.name);
                }
            }
            channel.messages.put(type, this);
            return channel;
        }
    }
}
