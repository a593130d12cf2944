/*
 * Checks the client side end to end through Host, with each test starting a server in its own
 * temporary world. Each test runs SETUP, which leaves A holding a map that tracks B, with B at 40,
 * 30 after forty ticks. It then drives draw and tick lines and checks the printed output, the
 * client terrain cache and the drawn textures. The tests cover the per-player send allowance, what
 * the map view shows and clears, and which held or framed items are drawn as maps.
 */
package com.pridavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridavex.client.ClientTargets;
import com.pridavex.client.ClientTerrain;
import com.pridavex.item.ModItems;
import com.pridavex.terrain.ServerTerrain;

import java.io.File;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.material.MapColor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientJobsTest {
    @TempDir
    Path world;

    /**
     * A joins first and gives itself a map tracking B, so A is the viewer; B's move to 40, 30
     * fixes where terrain and markers are expected.
     */
    private static final String[] SETUP = {"join A", "join B", "A /playermap give B", "move B 40 30", "tick 40"};

    @Test
    void terrainReachesTheClientThroughRequestsWithinTheAllowance() {
        try (Host host = Host.withConfig(world, "[network]", "maxBytesPerTickPerPlayer = 1024")) {
            host.run(SETUP);
            host.run("draw", "tick 1");
            // A first request gets a burst of 4 ticks' allowance: 4096 bytes at 262 a chunk.
            assertEquals(15, ServerTerrain.get(host.server).sync.chunksSent());
            host.run("tick 1");
            // The 166 bytes left after 15 chunks (4096 - 15 * 262) plus another 1024 make 1190,
            // enough for 4 more 262-byte chunks, so the total is 19.
            assertEquals(19, ServerTerrain.get(host.server).sync.chunksSent());
            host.run("tick 100");
            // A hundred ticks later, the chunk holding block 40, 30 has reached the client.
            assertNotEquals(0, ClientTerrain.packedAt(40, 30));
        }
    }

    @Test
    void theMapViewShowsTerrainMarkersChangesAndIsClearedOnLogout() throws Exception {
        try (Host host = new Host(world)) {
            host.run(SETUP);
            String out = host.run("draw", "tick 5", "draw");
            byte[] colors = new byte[256];
            // Block 40, 30 lies in chunk 2, 1 at local x 8, z 14, so its colour is colors[14 * 16
            // + 8]; the map is centred on B, so that block is pixel 64, 64.
            ServerTerrain.get(host.server).store.get(new ChunkPos(2, 1), colors);
            int centre = ImageIO.read(drawn(out)).getRGB(64, 64);
            assertEquals(MapColor.getColorFromPackedId(colors[14 * 16 + 8] & 0xFF), centre);
            // The view prints its markers last, each with map-pixel position, size and ARGB
            // colour, so the output ends with the two expected markers in order.
            assertTrue(out.endsWith("marker at 24.0, 35.0 size 8.0 colour FF40E040\n  marker at 63.5, 64.5 size 8.0 colour FFFFFFFF\n"), out);
            // A changed block reaches the map once the region is polled again, 2 s later.
            host.run("setblock 40 120 30 stone", "tick 60");
            // The poll depends on real time, not only on ticks, so the test sleeps past the 2 s
            // with 100 ms to spare.
            Thread.sleep(2100);
            int changed = ImageIO.read(drawn(host.run("draw", "tick 1", "draw"))).getRGB(64, 64);
            assertEquals(MapColor.getColorFromPackedId(MapColor.STONE.getPackedId(MapColor.Brightness.HIGH)), changed);
            out = host.run("move B 5 5 the_nether", "move A 3000 3000", "tick 4", "draw");
            assertTrue(out.contains("size 4.8 colour FF40E040") && out.contains("size 8.0 colour FFFF4040"), out);
            host.run("leave A");
            // A's logout must clear the client's terrain at 40, 30, B's resolved target and every
            // texture.
            assertEquals(0, ClientTerrain.packedAt(40, 30));
            assertNull(ClientTargets.resolve(host.player("B").getUUID(), 1));
            assertEquals(0, Minecraft.getInstance().getTextureManager().size());
        }
    }

    /** The file of the last map texture drawn. */
    private static File drawn(String out) {
        // The last "drawn to" match is kept because output from several draws names several files;
        // with no match, file stays null and new File throws NullPointerException.
        Matcher m = Pattern.compile("drawn to (\\S+)").matcher(out);
        String file = null;
        while (m.find()) {
            file = m.group(1);
        }
        return new File(file);
    }

    @Test
    void boundMapsAreDrawnInHandAndInFramesOthersAsPlainItems() {
        try (Host host = new Host(world)) {
            host.run(SETUP);
            String hand = host.run("draw");
            assertTrue(hand.contains("map player_maps:map/view_") && hand.contains("colour FF40E040"), hand);
            String framed = host.run("frame-put A", "draw");
            assertTrue(framed.contains("Item frame at 0.5") && framed.contains("colour FFFFFFFF"), framed);
            // FF40E040 is the colour of the holder's marker, which a framed map leaves out, while
            // the white marker is still drawn.
            assertTrue(!framed.contains("FF40E040"), framed);
            // An unbound map put into slot 0 shows that a map without data is drawn as a plain
            // item.
            host.player("A").getInventory().setItem(0, new ItemStack(ModItems.PLAYER_MAP.get()));
            assertTrue(host.run("draw").contains("Player Map (player_maps:player_map)\n  drawn as a plain item"));
        }
    }
}
