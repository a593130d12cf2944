// Stand-in for net.minecraft.network.codec.ByteBufCodecs (Minecraft).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ByteBufCodecs {
    private static final int MAX_STRING_BYTES = 32767;

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);
    public static final StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
    /**
     * Limits a string to 32767 UTF-8 bytes, whereas Minecraft limits it to 32767 characters and
     * allows up to three bytes per character.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = byteArray(MAX_STRING_BYTES)
            .map(bytes -> new String(bytes, StandardCharsets.UTF_8), value -> value.getBytes(StandardCharsets.UTF_8));

    private ByteBufCodecs() {
    }

    public static StreamCodec<ByteBuf, byte[]> byteArray(int maxSize) {
        return StreamCodec.of((buf, bytes) -> {
            if (bytes.length > maxSize) {
                // This throws IllegalStateException for an oversized array, where Minecraft throws
                // netty's EncoderException.
                throw new IllegalStateException("Byte array too long: " + bytes.length + ", max " + maxSize);
            }
            writeVarInt(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> readBytes(buf, maxSize));
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** Count as a varint, then each element. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return element -> StreamCodec.of((buf, list) -> {
            if (list.size() > maxSize) {
                throw new IllegalStateException("List too long: " + list.size() + ", max " + maxSize);
            }
            writeVarInt(buf, list.size());
            for (V value : list) {
                element.encode(buf, value);
            }
        }, buf -> {
            int count = readVarInt(buf);
            if (count < 0 || count > maxSize) {
                // Minecraft throws netty's DecoderException for an out-of-range count, not
                // IllegalStateException.
                throw new IllegalStateException("List length " + count + " out of range, max " + maxSize);
            }
            List<V> list = new ArrayList<>(Math.min(count, 65536));
            for (int i = 0; i < count; i++) {
                list.add(element.decode(buf));
            }
            return list;
        });
    }

    /** 7 bits per byte, low bits first; the high bit marks that another byte follows. */
    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt longer than 5 bytes");
    }

    private static byte[] readBytes(ByteBuf buf, int maxSize) {
        int length = readVarInt(buf);
        if (length < 0 || length > maxSize) {
            throw new IllegalStateException("Length " + length + " out of range, max " + maxSize);
        }
        if (buf.readableBytes() < length) {
            throw new IllegalStateException("Length " + length + " exceeds the " + buf.readableBytes() + " readable bytes");
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return bytes;
    }
}
