/*
 * Defines the server-to-client terrain payload: a list of region updates, each with region
 * coordinates, the version the update brings the client up to, a boolean more flag, and chunks
 * that each carry their own version and color bytes. The caps come from other types: at most
 * TerrainRequestPayload.MAX_REGIONS regions, at most TerrainStore.REGION_CHUNKS chunks per region,
 * and at most TerrainColors.CHUNK_PIXELS color bytes per chunk. Oversized lists or arrays fail to
 * encode or decode.
 */
package com.pridavex.network;

import com.pridavex.terrain.TerrainColors;
import com.pridavex.terrain.TerrainStore;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server-to-client terrain delta. Each region update carries the region's current map version
 * (the version the client advertises in {@link TerrainRequestPayload}) and the changed chunks'
 * 16x16 color columns.
 */
public record TerrainChunksPayload(List<TerrainChunksPayload.RegionUpdate> regions) implements CustomPacketPayload {
    public static final Type<TerrainChunksPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("player_maps", "terrain_chunks"));

    public record RegionUpdate(int regionX, int regionZ, int upToVersion, boolean more,
                               List<Chunk> chunks) {
        /**
         * The chunk list is bounded by TerrainStore.REGION_CHUNKS, so a region with more changed
         * chunks than that cannot fit into a single RegionUpdate.
         */
        static final StreamCodec<ByteBuf, RegionUpdate> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, RegionUpdate::regionX,
                ByteBufCodecs.VAR_INT, RegionUpdate::regionZ,
                ByteBufCodecs.VAR_INT, RegionUpdate::upToVersion,
                ByteBufCodecs.BOOL, RegionUpdate::more,
                Chunk.STREAM_CODEC.apply(ByteBufCodecs.list(TerrainStore.REGION_CHUNKS)), RegionUpdate::chunks,
                RegionUpdate::new
        );
    }

    /**
     * slot and version are var-ints, and colors is a length-prefixed byte array that is rejected
     * when it is longer than TerrainColors.CHUNK_PIXELS.
     */
    public record Chunk(int slot, int version, byte[] colors) {
        static final StreamCodec<ByteBuf, Chunk> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Chunk::slot,
                ByteBufCodecs.VAR_INT, Chunk::version,
                ByteBufCodecs.byteArray(TerrainColors.CHUNK_PIXELS), Chunk::colors,
                Chunk::new
        );
    }

    /**
     * The region count shares the request's cap of 64 (TerrainRequestPayload.MAX_REGIONS), so one
     * reply can cover at most as many regions as one request can list.
     */
    public static final StreamCodec<ByteBuf, TerrainChunksPayload> STREAM_CODEC = StreamCodec.composite(
            RegionUpdate.STREAM_CODEC.apply(ByteBufCodecs.list(TerrainRequestPayload.MAX_REGIONS)),
            TerrainChunksPayload::regions,
            TerrainChunksPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
