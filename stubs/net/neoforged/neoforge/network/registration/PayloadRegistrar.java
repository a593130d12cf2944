// Stand-in for net.neoforged.neoforge.network.registration.PayloadRegistrar (NeoForge): keeps each payload's codec and server handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** One line a payload, as the loading summary lists them. */
    public static final List<String> REGISTERED = new ArrayList<>();
    private static final Map<CustomPacketPayload.Type<?>, StreamCodec<? super ByteBuf, ?>> CODECS = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> SERVER_HANDLERS = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec) {
        CODECS.put(type, codec);
        REGISTERED.add(type.id() + " to the client, protocol " + version);
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        CODECS.put(type, codec);
        SERVER_HANDLERS.put(type, handler);
        REGISTERED.add(type.id() + " to the server, protocol " + version);
        return this;
    }

    /** The payload as the other side reads it: written through its codec into a buffer and read back. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> T transmit(T payload) {
        StreamCodec<ByteBuf, T> codec = (StreamCodec<ByteBuf, T>) CODECS.get(payload.type());
        if (codec == null) {
            throw new IllegalStateException("Unregistered payload " + payload.type().id());
        }
        // Each payload is encoded and decoded at once in a fresh buffer on the calling thread;
        // NeoForge instead sends the bytes over the connection.
        ByteBuf buffer = Unpooled.buffer();
        codec.encode(buffer, payload);
        T read = codec.decode(buffer);
        if (buffer.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        }
        return read;
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> IPayloadHandler<T> serverHandler(CustomPacketPayload.Type<?> type) {
        return (IPayloadHandler<T>) SERVER_HANDLERS.get(type);
    }
}
