/*
 * Checks the server terrain path: TerrainColors turns chunk blocks into one packed map color per
 * column, TerrainStore keeps 256-byte chunk color arrays under rising versions and saves them as
 * region files, and ServerTerrain's sync answers chunk requests. The store tests need only a temp
 * directory. The others run a Host world, and the sync test sets 5 chunks per request and 1024
 * bytes per player per tick.
 */
package com.pridavex.terrain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridavex.Host;
import com.pridavex.network.TerrainRequestPayload;
import com.pridavex.target.TargetRegistry;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.MapColor.Brightness;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerrainRulesTest {
    @Test
    void shadesByHeightStepAndWaterDepth(@TempDir Path world) {
        try (Host host = new Host(world)) {
            host.run("join A");
            ServerLevel level = host.server.overworld();
            // Column 5,6 tops out at y 100, 20 below its northern neighbour 5,5 at y 120; that
            // drop is the LOW stone case, while 5,5 is checked for HIGH.
            level.setBlock(new BlockPos(5, 120, 5), Blocks.STONE.defaultBlockState());
            level.setBlock(new BlockPos(5, 100, 6), Blocks.STONE.defaultBlockState());
            level.setBlock(new BlockPos(10, 100, 10), Blocks.STONE.defaultBlockState());
            // Two water blocks over stone at 10,10 are set against ten at 12,12: the shallow water
            // must shade HIGH and the deep water LOW.
            for (int y = 101; y <= 102; y++) {
                level.setBlock(new BlockPos(10, y, 10), Blocks.WATER.defaultBlockState());
            }
            level.setBlock(new BlockPos(12, 100, 12), Blocks.STONE.defaultBlockState());
            for (int y = 101; y <= 110; y++) {
                level.setBlock(new BlockPos(12, y, 12), Blocks.WATER.defaultBlockState());
            }
            byte[] out = new byte[TerrainColors.CHUNK_PIXELS];
            var chunks = level.getChunkSource();
            // Chunk 0,-1 borders row z 0 of chunk 0,0 and is passed alongside it; out is filled in
            // place.
            TerrainColors.scanChunk(level, chunks.getChunkNow(0, 0), chunks.getChunkNow(0, -1), out);

            // out is indexed z * 16 + x, so out[6 * 16 + 5] is the column at x 5, z 6.
            assertEquals(MapColor.STONE.getPackedId(Brightness.HIGH), out[5 * 16 + 5]);
            assertEquals(MapColor.STONE.getPackedId(Brightness.LOW), out[6 * 16 + 5]);
            assertEquals(MapColor.WATER.getPackedId(Brightness.HIGH), out[10 * 16 + 10]);
            assertEquals(MapColor.WATER.getPackedId(Brightness.LOW), out[12 * 16 + 12]);
        }
    }

    @Test
    void putBumpsVersionOnlyOnChange(@TempDir Path dir) {
        TerrainStore store = new TerrainStore(dir);
        byte[] out = new byte[256];
        ChunkPos empty = new ChunkPos(3, 3);
        // get gives 0 where nothing is stored, as the damaged files show below, so even an
        // all-zero first put counts as a change and gets a nonzero version.
        assertTrue(store.put(empty, new byte[256]));
        assertNotEquals(0, store.get(empty, out));

        ChunkPos pos = new ChunkPos(1, 2);
        byte[] colors = new byte[256];
        colors[7] = 44;
        assertTrue(store.put(pos, colors));
        int first = store.get(pos, out);
        // An equal copy is no change: put returns false and the version stays the same.
        assertFalse(store.put(pos, colors.clone()));
        assertEquals(first, store.get(pos, out));
        colors[7] = 45;
        // Changing byte 7 from 44 to 45 is a change, so put returns true and the version rises
        // past the first.
        assertTrue(store.put(pos, colors));
        assertTrue(store.get(pos, out) > first);
    }

    @Test
    void savedRegionsReadBackAndBadFilesReadEmpty(@TempDir Path dir) throws IOException {
        TerrainStore store = new TerrainStore(dir);
        byte[] colors = new byte[256];
        colors[0] = 46;
        ChunkPos pos = new ChunkPos(-1, 40);
        store.put(new ChunkPos(0, 0), new byte[256]);
        store.put(pos, colors);
        byte[] out = new byte[256];
        int version = store.get(pos, out);
        store.save();

        // A store reopened on the same directory must return pos with its saved version and bytes,
        // and must give new puts higher versions, so versions keep rising across a save and
        // reload.
        TerrainStore reopened = new TerrainStore(dir);
        reopened.put(new ChunkPos(100, 100), colors);
        assertTrue(reopened.get(new ChunkPos(100, 100), out) > version);
        assertEquals(version, reopened.get(pos, out));
        assertEquals(46, out[0]);

        // Each file carries a header the store must refuse, so its chunks read as version 0, not
        // the 7 written in them.
        writeRegion(dir.resolve("r.5.5.bin"), 0x12345678, 2);
        writeRegion(dir.resolve("r.6.6.bin"), 0x504D5452, 1);
        TerrainStore damaged = new TerrainStore(dir);
        // 160 = 5 * 32 and 192 = 6 * 32, so with 32-chunk regions these chunks fall in r.5.5 and
        // r.6.6.
        assertEquals(0, damaged.get(new ChunkPos(160, 160), out));
        assertEquals(0, damaged.get(new ChunkPos(192, 192), out));
    }

    /** A full-size region whose chunks all claim version 7, under the given header. */
    private static void writeRegion(Path file, int magic, int format) throws IOException {
        // Written through gzip: the magic and format ints, one version int per chunk, then 256
        // zero color bytes per chunk.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
            out.writeInt(magic);
            out.writeInt(format);
            for (int i = 0; i < TerrainStore.REGION_CHUNKS; i++) {
                out.writeInt(7);
            }
            out.write(new byte[TerrainStore.REGION_CHUNKS * 256]);
        }
    }

    @Test
    void syncKeepsToRequestCapAllowanceAndReach(@TempDir Path world) {
        try (Host host = Host.withConfig(world, "[network]", "maxChunksPerRequest = 5",
                "maxBytesPerTickPerPlayer = 1024")) {
            host.run("join A", "A /playermap give A 0", "select A 1", "tick 20");
            ServerPlayer player = host.player("A");
            ServerTerrain terrain = ServerTerrain.get(host.server);
            // Chunk 128,0 (128 = 4 * 32) has data, yet the rx 4 request below must send nothing
            // because it is beyond A's reach.
            terrain.store.put(new ChunkPos(128, 0), new byte[256]);

            assertEquals(0, send(host, terrain, player, 4));
            // Each rx 0 request is cut to the cap of 5; after three requests, 15 chunks, this
            // tick's byte allowance is spent and the fourth sends none.
            assertEquals(5, send(host, terrain, player, 0));
            assertEquals(5, send(host, terrain, player, 0));
            assertEquals(5, send(host, terrain, player, 0));
            assertEquals(0, send(host, terrain, player, 0));
            // One sync tick renews the allowance, which is enough for 4 more chunks.
            terrain.sync.tick();
            assertEquals(4, send(host, terrain, player, 0));
        }
    }

    /**
     * Counts the chunks that one handle call sends as the change in the sync's running chunksSent
     * total; the request holds one entry made of rx and two zeros.
     */
    private static long send(Host host, ServerTerrain terrain, ServerPlayer player, int rx) {
        long before = terrain.sync.chunksSent();
        var request = new TerrainRequestPayload(List.of(new TerrainRequestPayload.Entry(rx, 0, 0)));
        terrain.sync.handle(player, request, terrain.store, TargetRegistry.get(host.server));
        return terrain.sync.chunksSent() - before;
    }
}
