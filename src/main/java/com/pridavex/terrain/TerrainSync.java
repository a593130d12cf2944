/*
 * Answers terrain requests from clients by comparing each requested region's stored versions with
 * the version the client says it has. Only regions within reach of a target are answered. Chunks
 * are sent oldest change first, limited by a per-player byte allowance that tick refills and by a
 * per-request chunk count. All updates for one request are sent as a single payload.
 */
package com.pridavex.terrain;

import com.pridavex.PridaVexConfig;
import com.pridavex.network.TerrainChunksPayload;
import com.pridavex.network.TerrainRequestPayload;
import com.pridavex.target.TargetRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Streams server-held terrain to players within a per-player byte allowance, and only for regions near a target.
 */
public final class TerrainSync {
    private static final int BURST_TICKS = 4;
    public static final int CHUNK_BYTES = 262;
    private static final int REACH_BLOCKS = 1536;

    /**
     * Bytes each player may still receive; forget removes a player's entry.
     */
    private final Map<UUID, Integer> allowance = new HashMap<>();
    private long chunksSent;

    public void tick() {
        int perTick = PridaVexConfig.MAX_BYTES_PER_TICK_PER_PLAYER.getAsInt();
        int cap = perTick * BURST_TICKS;
        // Refills only players who already have an entry, up to BURST_TICKS worth. For example,
        // with perTick 1000 the cap is 4000, so 3500 rises to 4000, not 4500.
        allowance.replaceAll((id, bytes) -> Math.min(cap, bytes + perTick));
    }

    public long chunksSent() {
        return chunksSent;
    }

    public void forget(UUID player) {
        allowance.remove(player);
    }

    public void handle(ServerPlayer player, TerrainRequestPayload request, TerrainStore store, TargetRegistry targets) {
        // A player seen for the first time starts with a full burst.
        int bytes = allowance.getOrDefault(player.getUUID(),
                PridaVexConfig.MAX_BYTES_PER_TICK_PER_PLAYER.getAsInt() * BURST_TICKS);
        // Shared across every region in this request, not counted per region.
        int chunksLeft = PridaVexConfig.MAX_CHUNKS_PER_REQUEST.getAsInt();
        List<TerrainChunksPayload.RegionUpdate> updates = new ArrayList<>(request.regions().size());
        for (var entry : request.regions()) {
            int rx = entry.regionX();
            int rz = entry.regionZ();
            int minX = rx * 512;
            int minZ = rz * 512;
            // The region spans blocks minX to minX+511 on each axis; regions out of reach get no
            // update at all.
            if (!targets.anyTargetNear(minX, minZ, minX + 511, minZ + 511, REACH_BLOCKS)) {
                continue;
            }
            TerrainStore.Region region = store.regionIfPresent(rx, rz);
            if (region == null || region.maxVersion() <= entry.knownVersion()) {
                // Echoes the client's known version with no chunks, which tells it the region is
                // current or absent.
                updates.add(new TerrainChunksPayload.RegionUpdate(rx, rz, entry.knownVersion(), false, List.of()));
                continue;
            }
            // Oldest changes first, so every chunk up to the reported version has been sent.
            List<int[]> newer = new ArrayList<>();
            for (int slot = 0; slot < TerrainStore.REGION_CHUNKS; slot++) {
                int version = region.version(slot);
                if (version > entry.knownVersion()) {
                    newer.add(new int[] {slot, version});
                }
            }
            newer.sort((a, b) -> Integer.compare(a[1], b[1]));
            List<TerrainChunksPayload.Chunk> chunks = new ArrayList<>();
            int upTo = entry.knownVersion();
            for (var candidate : newer) {
                // Once either budget runs out, later regions still get an update with no chunks
                // and more = true.
                if (chunksLeft == 0 || bytes < CHUNK_BYTES) {
                    break;
                }
                byte[] colors = new byte[TerrainColors.CHUNK_PIXELS];
                region.copyColors(candidate[0], colors, 0);
                chunks.add(new TerrainChunksPayload.Chunk(candidate[0], candidate[1], colors));
                // Because the list is sorted and versions are unique, every chunk at or below upTo
                // has now been sent. For example, with known 10, pending 12, 15 and 20, and room
                // for two chunks, 12 and 15 are sent, upTo is 15, and the next request asks from
                // 15.
                upTo = candidate[1];
                chunksLeft--;
                bytes -= CHUNK_BYTES;
                chunksSent++;
            }
            boolean more = chunks.size() < newer.size();
            if (!more) {
                // All new chunks were sent, so the client is current with the whole region.
                upTo = region.maxVersion();
            }
            updates.add(new TerrainChunksPayload.RegionUpdate(rx, rz, upTo, more, chunks));
        }
        // Stores the unspent bytes so the next request and tick continue from them.
        allowance.put(player.getUUID(), bytes);
        if (!updates.isEmpty()) {
            PacketDistributor.sendToPlayer(player, new TerrainChunksPayload(updates));
        }
    }
}
