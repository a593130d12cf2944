/*
 * Defines the client-to-server payload that lists up to MAX_REGIONS regions, each with its
 * coordinates and the map version the client already holds; the server's TerrainChunksPayload
 * reuses the same cap.
 */
package com.pridavex.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client-to-server request: for each visible region, the map version the client already knows.
 */
public record TerrainRequestPayload(List<TerrainRequestPayload.Entry> regions) implements CustomPacketPayload {
    public static final Type<TerrainRequestPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("player_maps", "terrain_request"));

    /**
     * ByteBufCodecs.list(MAX_REGIONS) rejects any list longer than 64 entries on both write and
     * read, and TerrainChunksPayload takes the same limit for its reply.
     */
    public static final int MAX_REGIONS = 64;

    /**
     * All three fields are var-ints; a negative coordinate such as regionX -3 still takes five
     * bytes, because VAR_INT does not use zigzag encoding.
     */
    public record Entry(int regionX, int regionZ, int knownVersion) {
        static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Entry::regionX,
                ByteBufCodecs.VAR_INT, Entry::regionZ,
                ByteBufCodecs.VAR_INT, Entry::knownVersion,
                Entry::new
        );
    }

    public static final StreamCodec<ByteBuf, TerrainRequestPayload> STREAM_CODEC = StreamCodec.composite(
            Entry.STREAM_CODEC.apply(ByteBufCodecs.list(MAX_REGIONS)), TerrainRequestPayload::regions,
            TerrainRequestPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
