// Stand-in for net.minecraft.core.UUIDUtil (Minecraft).
package net.minecraft.core;

import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    /** The UUID's usual string form. */
    public static final Codec<UUID> CODEC = Codec.of(id -> new JsonPrimitive(id.toString()), json -> {
        // Minecraft's CODEC uses an int array, not this string.
        String text = Codec.STRING.decode(json);
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Not a UUID: " + text, e);
        }
    });

    /** Most significant then least significant bits. */
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, id) -> {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}
