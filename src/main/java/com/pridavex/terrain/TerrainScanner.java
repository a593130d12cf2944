package com.pridavex.terrain;

import com.pridavex.PridaVexConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Fills the terrain store in a disc around each tracked target in the overworld, a budgeted
 * number of chunks per tick.
 *
 * <ul>
 *   <li><b>Already-loaded chunks only.</b> Unloaded chunks are skipped and don't use up the
 *       budget.</li>
 *   <li><b>A rest period after a clean pass.</b> Once every offset in the disc has been visited
 *       without any change, the cursor rests for {@link #REST_TICKS} before rechecking.</li>
 *   <li><b>Change-gated writes.</b> {@link TerrainStore#put} reports whether anything changed.</li>
 * </ul>
 *
 * <p>The scanner also records how many chunks it scanned, the time spent scanning, and the
 * busiest tick.
 */
public final class TerrainScanner {

    /** How long, in ticks, a cursor waits after a clean pass before it is checked again. */
    private static final int REST_TICKS = 40;

    /** Chunk offsets from a target, sorted by distance from the target (centre first). */
    private int[][] offsets = new int[0][];
    /**
     * -1 never equals a configured radius, so the first tick always builds the offsets.
     */
    private int offsetsRadius = -1;

    private final Map<UUID, Cursor> cursors = new HashMap<>();
    /**
     * One buffer is shared by every scan; the store gets it straight after each fill.
     */
    private final byte[] scratch = new byte[TerrainColors.CHUNK_PIXELS];

    private long chunksScanned;
    private long scanNanos;
    private long maxTickNanos;

    private enum ScanResult {
        NOT_LOADED,
        UNCHANGED,
        CHANGED
    }

    private static final class Cursor {
        int centerX;
        int centerZ;
        int index;
        boolean changedThisPass;
        long restUntil;
    }

    public void tick(MinecraftServer server, Set<UUID> trackedTargets, TerrainStore store) {
        int radius = PridaVexConfig.SCAN_RADIUS_CHUNKS.getAsInt();
        if (radius != offsetsRadius) {
            offsets = buildOffsets(radius);
            offsetsRadius = radius;
            // Cursor indices point into the old offset table, so all cursors are reset whenever it
            // is rebuilt.
            cursors.clear();
        }

        ServerLevel overworld = server.overworld();
        long now = server.getTickCount();

        // Collect the cursors of online targets in the overworld that aren't resting.
        List<Cursor> active = new ArrayList<>();
        for (UUID id : trackedTargets) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            // Offline targets and targets outside the overworld keep their cursors but are not
            // scanned.
            if (player == null || player.level().dimension() != Level.OVERWORLD) {
                continue;
            }
            Cursor cursor = cursors.computeIfAbsent(id, i -> new Cursor());
            ChunkPos here = player.chunkPosition();
            // A new cursor starts at chunk 0,0, so it resets here unless the target happens to
            // stand in that chunk.
            if (here.x() != cursor.centerX || here.z() != cursor.centerZ) {
                // The target moved to another chunk: restart the pass around the new position.
                cursor.centerX = here.x();
                cursor.centerZ = here.z();
                cursor.index = 0;
                cursor.changedThisPass = false;
                cursor.restUntil = 0;
            }
            if (now >= cursor.restUntil) {
                active.add(cursor);
            }
        }
        // Returning early leaves the busiest-tick record untouched on idle ticks.
        if (active.isEmpty()) {
            return;
        }

        long tickStart = System.nanoTime();
        int budget = PridaVexConfig.SCAN_BUDGET_CHUNKS_PER_TICK.getAsInt();
        // Enough to visit every offset once for every active cursor.
        int maxSteps = offsets.length * active.size();

        // Round-robin: each step hands one chunk to the next cursor, so the budget is shared.
        int step = 0;
        while (budget > 0 && step < maxSteps) {
            Cursor cursor = active.get(step % active.size());
            step++;
            // The cursor may have started resting earlier in this tick.
            if (now < cursor.restUntil) {
                continue;
            }

            int[] offset = offsets[cursor.index];
            ScanResult result = scan(
                    overworld,
                    cursor.centerX + offset[0],
                    cursor.centerZ + offset[1],
                    store
            );
            // An unloaded chunk isn't work, so it doesn't use up the budget.
            if (result != ScanResult.NOT_LOADED) {
                budget--;
            }
            if (result == ScanResult.CHANGED) {
                cursor.changedThisPass = true;
            }

            // Wraps to 0 after the last offset, which ends the pass.
            cursor.index = (cursor.index + 1) % offsets.length;
            // Only a finished pass without changes earns a rest.
            if (cursor.index == 0) {
                if (!cursor.changedThisPass) {
                    // The rest period is counted in server ticks from the start of this tick.
                    cursor.restUntil = now + REST_TICKS;
                }
                // Reset either way, so changes found in one pass don't carry into the next.
                cursor.changedThisPass = false;
            }
        }
        maxTickNanos = Math.max(maxTickNanos, System.nanoTime() - tickStart);
    }

    private ScanResult scan(ServerLevel level, int cx, int cz, TerrainStore store) {
        LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
        if (chunk == null) {
            return ScanResult.NOT_LOADED;
        }
        long start = System.nanoTime();
        // The northern neighbour may be null when it isn't loaded; the first row is then shaded
        // against itself.
        LevelChunk north = level.getChunkSource().getChunkNow(cx, cz - 1);
        TerrainColors.scanChunk(level, chunk, north, scratch);
        // The shared buffer is handed straight to the store, so it holds this chunk's data until
        // the next scan.
        boolean changed = store.put(chunk.getPos(), scratch);
        scanNanos += System.nanoTime() - start;
        chunksScanned++;
        return changed ? ScanResult.CHANGED : ScanResult.UNCHANGED;
    }

    public long chunksScanned() {
        return chunksScanned;
    }

    /** The busiest server tick since the last read, and resets the record. */
    public long takeMaxTickNanos() {
        long max = maxTickNanos;
        // Reading resets the record, so each caller sees the peak since its own last read.
        maxTickNanos = 0;
        return max;
    }

    public long scanNanos() {
        return scanNanos;
    }

    private static int[][] buildOffsets(int radius) {
        List<int[]> offsets = new ArrayList<>();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Circular rather than square.
                if (dx * dx + dz * dz <= radius * radius) {
                    offsets.add(new int[]{dx, dz});
                }
            }
        }
        // (x^2 + y^2) is exact in integer space, so no rounding errors will corrupt the comparison.
        offsets.sort(Comparator.comparingInt((int[] o) -> o[0] * o[0] + o[1] * o[1]));
        return offsets.toArray(new int[0][]);
    }
}
