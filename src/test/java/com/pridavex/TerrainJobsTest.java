/*
 * Tests the server's terrain pipeline: the scanner's per-tick budget and resting, version bumps in
 * TerrainStore only on change, region files and their reload after a restart, and the dump,
 * compare and stats commands. Each test joins A and gives a map so that scanning starts. It then
 * reads results through ServerTerrain.get(server). store.get fills a 256-byte array with one
 * chunk's colours, indexed z * 16 + x, and returns the chunk's version, which the compare test
 * treats as absent when 0.
 */
package com.pridavex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridavex.terrain.ServerTerrain;
import com.pridavex.terrain.TerrainScanner;
import com.pridavex.terrain.TerrainStore;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TerrainJobsTest {
    @TempDir
    Path world;

    @Test
    void scannerKeepsItsBudgetBumpsVersionsOnlyOnChangeAndRests() {
        try (Host host = new Host(world)) {
            host.run("join A", "A /playermap give", "tick 1");
            TerrainScanner scanner = ServerTerrain.get(host.server).scanner;
            TerrainStore store = ServerTerrain.get(host.server).store;
            // After one tick 16 chunks are scanned, the budget for a tick.
            assertEquals(16, scanner.chunksScanned());
            // The second pass of the 197-chunk disc finds nothing new and ends at tick 25.
            host.run("tick 24");
            // Two passes of 197 chunks make 394; at 16 a tick that takes 24.6 ticks, so the second
            // pass ends during tick 25.
            assertEquals(394, scanner.chunksScanned());
            // Chunk 0, 0's version is recorded before the block changes.
            int version = store.get(new ChunkPos(0, 0), new byte[256]);
            host.run("setblock 0 100 0 stone", "tick 30");
            // The count is unchanged 30 ticks after the change, so the scanner is resting.
            assertEquals(394, scanner.chunksScanned());
            host.run("tick 20");
            byte[] colors = new byte[256];
            assertTrue(store.get(new ChunkPos(0, 0), colors) > version);
            // Block 0, 0 is index 0 of its chunk, and it now holds stone's high-brightness colour.
            assertEquals(MapColor.STONE.getPackedId(MapColor.Brightness.HIGH), colors[0]);
        }
    }

    @Test
    void terrainIsSavedAsRegionsAndReadBackAfterARestart() {
        byte[] colors = new byte[256];
        int version;
        try (Host host = new Host(world)) {
            host.run("join A", "A /playermap give", "tick 13", "save");
            Path folder = world.resolve("data/player_maps/terrain/overworld");
            // The scanned disc reaches negative chunk coordinates, so regions 0,0 and -1,-1 are
            // both written.
            assertTrue(Files.exists(folder.resolve("r.0.0.bin")) && Files.exists(folder.resolve("r.-1.-1.bin")));
            assertTrue(Files.exists(folder.resolve("revision.dat")));
            version = ServerTerrain.get(host.server).store.get(new ChunkPos(-3, 2), colors);
            // Chunk -3, 2 lies inside the radius-8 disc (9 + 4 ≤ 64), so it has a version.
            assertNotEquals(0, version);
        }
        try (Host host = new Host(world)) {
            byte[] again = new byte[256];
            // The second server returns the same version and colours, so both were read from the
            // saved regions.
            assertEquals(version, ServerTerrain.get(host.server).store.get(new ChunkPos(-3, 2), again));
            assertArrayEquals(colors, again);
        }
    }

    @Test
    void dumpWritesThePngOfScannedTerrain() throws Exception {
        try (Host host = new Host(world)) {
            String out = host.run("join A", "A /playermap give", "tick 13", "A /playermap dump 9");
            Path file = world.toRealPath().resolve("player_maps_dump.png");
            // A dump of radius 9 covers 19 by 19 = 361 chunks, of which the 197 within radius 8
            // were scanned.
            assertTrue(out.contains("[A] Wrote 197/361 scanned chunks to " + file), out);
            BufferedImage image = ImageIO.read(file.toFile());
            // Each chunk is 16 pixels wide, so 19 chunks make 304.
            assertEquals(19 * 16, image.getWidth());
            byte[] colors = new byte[256];
            ServerTerrain.get(host.server).store.get(new ChunkPos(0, 0), colors);
            // Chunk 0, 0 sits 9 chunks from the image corner, so block 0, 0 is pixel 144, 144; the
            // corner chunk -9, -9 lies outside the disc (162 > 64) and stays transparent.
            assertEquals(MapColor.getColorFromPackedId(colors[0] & 0xFF), image.getRGB(9 * 16, 9 * 16));
            assertEquals(0, image.getRGB(0, 0));
        }
    }

    @Test
    void compareCountsPixelsOfAHeldOverworldVanillaMap() {
        try (Host host = new Host(world)) {
            String out = host.run("join A", "A /playermap give", "tick 13", "A /playermap compare", "vanilla-map A");
            // At this point A still holds the player map, so compare reports an error.
            assertTrue(out.contains("[A] Error: Hold a filled vanilla map in your main hand."), out);
            // Paint the held map with our own colours, then change the pixel of block -7,-4 alone.
            MapItemSavedData vanilla = MapItem.getSavedData(host.player("A").getMainHandItem(), host.player("A").level());
            TerrainStore store = ServerTerrain.get(host.server).store;
            byte[] colors = new byte[256];
            // Pixel i of the 128 by 128 map is block centerX - 64 + i % 128, centerZ - 64 + i /
            // 128; each pixel that vanilla coloured and the store knows gets our colour for that
            // block.
            for (int i = 0; i < 128 * 128; i++) {
                int x = vanilla.centerX - 64 + i % 128;
                int z = vanilla.centerZ - 64 + i / 128;
                if (vanilla.colors[i] != 0 && store.get(new ChunkPos(x >> 4, z >> 4), colors) != 0) {
                    vanilla.colors[i] = colors[(z & 15) * 16 + (x & 15)];
                }
            }
            out = host.run("A /playermap compare");
            Matcher m = Pattern.compile("Compared (\\d+) pixels: 0 differ, (\\d+) skipped").matcher(out);
            assertTrue(m.find() && Integer.parseInt(m.group(1)) > 0, out);
            // Every pixel is either compared or skipped.
            assertEquals(128 * 128, Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2)));
            int ours = vanilla.colors[57 + 60 * 128];
            // Pixel 57 + 60 * 128 is block centerX - 7, centerZ - 4, printed as -7,-4; XOR with 1
            // changes that one pixel.
            vanilla.colors[57 + 60 * 128] ^= 1;
            out = host.run("A /playermap compare", "move A 0 0 the_nether", "vanilla-map A", "A /playermap compare");
            // The report prints both colours as unsigned bytes, hence the & 0xFF.
            assertTrue(out.contains(": 1 differ, " + m.group(2) + " skipped\n[A]   -7,-4 (vanilla " + ((ours ^ 1) & 0xFF)
                    + ", ours " + (ours & 0xFF) + ")\n"), out);
            // A vanilla map made in the nether is refused.
            assertTrue(out.contains("[A] Error: The vanilla map must be an Overworld map at scale 0."), out);
        }
    }

    @Test
    void statsStartsAMeasurementThenReports() {
        try (Host host = new Host(world)) {
            // The first stats call only starts a measurement; forty ticks later the report covers
            // 2 s, and 394 chunks over 2 s gives 197.0/s.
            String out = host.run("join A", "A /playermap stats", "A /playermap give", "tick 40", "A /playermap stats");
            assertTrue(out.contains("[A] Player Maps stats: measurement started. Run again later."), out);
            assertTrue(out.contains("[A] Over 2s: scanned 394 chunks (197.0/s)"), out);
            assertTrue(out.contains("1 tracked players; 4 terrain regions loaded"), out);
        }
    }
}
