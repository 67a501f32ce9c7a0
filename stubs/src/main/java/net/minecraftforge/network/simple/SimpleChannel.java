// Stand-in for Forge's SimpleChannel (encodes each message into a FriendlyByteBuf, decodes it and runs its handler on the other side, in one JVM).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    // driver: messages whose handler ran, per message class (all channels)
    public static final Map<Class<?>, Integer> DELIVERED = new ConcurrentHashMap<>();

    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Codec<?>> codecs = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (codecs.containsKey(messageType)) {
            throw new IllegalStateException(messageType.getName() + " is already registered on " + name);
        }
        for (Codec<?> codec : codecs.values()) {
            if (codec.index() == index) {
                throw new IllegalStateException("Index " + index + " is already used on " + name);
            }
        }
        codecs.put(messageType, new Codec<>(index, encoder, decoder, messageConsumer));
    }

    // driver: the registered message classes, in registration order
    public Set<Class<?>> messageTypes() {
        return codecs.keySet();
    }

    // server -> client: reaches the client only when the target includes the client's player
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        if (target.includes(clientPlayer)) {
            deliver(message, buf, null);
        }
    }

    // client -> server: the sender is the client's player
    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message);
        ServerPlayer clientPlayer = Minecraft.m_91087_().f_91074_;
        if (clientPlayer != null) {
            deliver(message, buf, clientPlayer);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Codec<M> codec(M message) {
        Codec<M> codec = (Codec<M>) codecs.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        }
        return codec;
    }

    private <M> FriendlyByteBuf encode(M message) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The message index is not written into the buffer, unlike Forge, which prefixes each
        // packet with it and picks the decoder by that number; here the decoder is found by the
        // message's class.
        codec(message).encoder().accept(message, buf);
        return buf;
    }

    /**
     * Delivery is a direct call in one JVM: the buffer is decoded and the handler runs at once on
     * the sender's thread, where Forge would send a packet and run the handler on its network
     * thread.
     */
    private <M> void deliver(M message, FriendlyByteBuf buf, ServerPlayer sender) {
        Codec<M> codec = codec(message);
        M received = codec.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        codec.handler().accept(received, () -> context);
        DELIVERED.merge(message.getClass(), 1, Integer::sum);
    }
}
