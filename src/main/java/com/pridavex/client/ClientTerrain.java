/*
 * Caches the map colors the server sends per chunk and requests them by 512-block region. Views
 * call want to mark regions as in use. tick then sends one batched request for the used regions
 * that are due, carrying the version already held so the server can reply with newer data. accept
 * stores chunk colors, advances the region version and bumps generation, which tells views to
 * repaint.
 */
package com.pridavex.client;

import com.pridavex.network.TerrainChunksPayload;
import com.pridavex.network.TerrainRequestPayload;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

public final class ClientTerrain {

    /**
     * pending marks a request with no reply yet; more means the server reported further chunks for
     * this region.
     */
    private static final class RegionState {
        final int x;
        final int z;
        int knownVersion;
        boolean more;
        boolean pending;
        long lastSent;
        long lastUsed;

        RegionState(int x, int z) {
            this.x = x;
            this.z = z;
        }
    }

    private static final long RECHECK_NANOS = 2_000_000_000L;

    private static final long REQUEST_TIMEOUT_NANOS = 5_000_000_000L;

    private static final long IN_USE_NANOS = 1_000_000_000L;

    private static final Long2ObjectMap<byte[]> CHUNKS = new Long2ObjectOpenHashMap<>();
    private static final Long2ObjectMap<RegionState> REGIONS = new Long2ObjectOpenHashMap<>();
    private static int generation;

    private ClientTerrain() {}

    public static void want(int minX, int minZ, int maxX, int maxZ) {
        long now = System.nanoTime();
        // Shifting by 9 turns block coordinates into 512-block regions of 32 chunks; the
        // arithmetic shift floors, so block -1 falls in region -1.
        for (int rz = minZ >> 9; rz <= maxZ >> 9; rz++) {
            for (int rx = minX >> 9; rx <= maxX >> 9; rx++) {
                // The lambda needs effectively final copies of the loop indices.
                int x = rx;
                int z = rz;
                REGIONS.computeIfAbsent(ChunkPos.pack(rx, rz), k -> new RegionState(x, z)).lastUsed = now;
            }
        }
    }

    /**
     * Each chunk is 256 bytes, rows by z then x. For x=37, z=-3 that is chunk (2,-1), index
     * 13*16+5 = 213. Chunks not yet received read as 0.
     */
    public static int packedAt(int x, int z) {
        byte[] chunk = CHUNKS.get(ChunkPos.pack(x >> 4, z >> 4));
        return chunk == null ? 0 : chunk[(z & 15) * 16 + (x & 15)] & 0xFF;
    }

    public static int generation() {
        return generation;
    }

    public static void tick() {
        if (Minecraft.getInstance().getConnection() == null) {
            return;
        }
        long now = System.nanoTime();
        List<TerrainRequestPayload.Entry> entries = new ArrayList<>();
        for (RegionState region : REGIONS.values()) {
            if (now - region.lastUsed > IN_USE_NANOS) {
                continue;
            }
            // A pending region is resent only after the 5 s timeout. Otherwise a region is due on
            // first use, while the server has more, or every 2 s as a recheck.
            boolean due = region.pending
                    ? now - region.lastSent > REQUEST_TIMEOUT_NANOS
                    : region.lastSent == 0 || region.more || now - region.lastSent > RECHECK_NANOS;
            if (due) {
                entries.add(new TerrainRequestPayload.Entry(region.x, region.z, region.knownVersion));
                region.pending = true;
                region.lastSent = now;
                // Regions left over at the cap keep their old lastSent, so they are picked up on a
                // later tick.
                if (entries.size() == TerrainRequestPayload.MAX_REGIONS) {
                    break;
                }
            }
        }
        if (!entries.isEmpty()) {
            ClientPacketDistributor.sendToServer(new TerrainRequestPayload(entries));
        }
    }

    public static void accept(TerrainChunksPayload payload) {
        for (TerrainChunksPayload.RegionUpdate update : payload.regions()) {
            int rx = update.regionX();
            int rz = update.regionZ();
            for (TerrainChunksPayload.Chunk chunk : update.chunks()) {
                // The slot's low 5 bits are the chunk's x within the region and the higher bits
                // its z, so slot 33 is chunk (1,1).
                int cx = (rx << 5) + (chunk.slot() & 31);
                int cz = (rz << 5) + (chunk.slot() >> 5);
                CHUNKS.put(ChunkPos.pack(cx, cz), chunk.colors());
            }
            if (!update.chunks().isEmpty()) {
                generation++;
            }
            // After clear the region may be gone; the chunks are still stored, but no request
            // state changes.
            RegionState region = REGIONS.get(ChunkPos.pack(rx, rz));
            if (region != null) {
                // Taking the max stops a late or duplicate reply from lowering the version.
                region.knownVersion = Math.max(region.knownVersion, update.upToVersion());
                region.more = update.more();
                region.pending = false;
            }
        }
    }

    public static void clear() {
        CHUNKS.clear();
        REGIONS.clear();
        // The bump makes any view still holding an image repaint from the emptied cache.
        generation++;
    }
}
