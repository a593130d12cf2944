/*
 * Checks two client rules: how ClientTargets moves a target's drawn position between updates, and
 * where PlayerMapView places map markers. Updates enter only through accept, which wraps one entry
 * in a TargetPositionsPayload, and are read back at partial tick 1. The second test runs a Host
 * world, whose local player is the map holder.
 */
package com.pridavex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridavex.Host;
import com.pridavex.item.PlayerMapItem;
import com.pridavex.network.TargetPositionsPayload;
import com.pridavex.target.TargetState;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientRulesTest {
    /**
     * Sends a one-entry payload for id at x, with the remaining numeric fields zero.
     */
    private static void accept(UUID id, double x, TargetState state) {
        ClientTargets.accept(new TargetPositionsPayload(
                List.of(new TargetPositionsPayload.Entry(id, x, 0, 0f, state))));
    }

    @Test
    void slidesSmallStepsAndSnapsJumpsAndStateChanges() {
        assertNull(Minecraft.getInstance().level);
        UUID id = UUID.randomUUID();
        // The slide lasts the sync interval, never under 50 ms, so a step seen later is tried again.
        double x = 10;
        for (int attempt = 0; attempt < 20; attempt++) {
            // Clearing makes each try start from x 0 rather than sliding on from the last try's
            // position.
            ClientTargets.clear();
            long start = System.nanoTime();
            accept(id, 0, TargetState.OVERWORLD);
            accept(id, 10, TargetState.OVERWORLD);
            x = ClientTargets.resolve(id, 1f).x();
            if (System.nanoTime() - start < 50_000_000L) {
                break;
            }
        }
        assertTrue(x < 10, "a 10-block step snapped to " + x);

        // A 70-block jump from 10 to 80 must show at once, with no slide.
        accept(id, 80, TargetState.OVERWORLD);
        assertEquals(80, ClientTargets.resolve(id, 1f).x());
        // A step of 10, the same size as above, must still snap because the state changes from
        // OVERWORLD to NETHER.
        accept(id, 90, TargetState.NETHER);
        assertEquals(90, ClientTargets.resolve(id, 1f).x());
    }

    @Test
    void clampsFarHolderToMapEdge(@TempDir Path world) {
        try (Host host = new Host(world)) {
            host.run("join A");
            UUID target = UUID.randomUUID();
            accept(target, 0, TargetState.OVERWORLD);
            ItemStack stack = PlayerMapItem.create(target, "T", 0);
            LocalPlayer self = Minecraft.getInstance().player;

            var near = PlayerMapView.prepare(stack, true, 1f).markers();
            assertEquals(2, near.size());
            // The target sits at 0,0 and is drawn at the centre 64,64, so the holder lands at 64
            // plus its own x and z, one block per map unit.
            assertEquals(64 + self.getX(), near.get(0).x(), 1e-4);
            assertEquals(64 + self.getZ(), near.get(0).y(), 1e-4);
            assertEquals(1f, near.get(0).size());

            host.run("move A 5000 -2500", "tick 1");
            var holder = PlayerMapView.prepare(stack, true, 1f).markers().get(0);
            // Far away, the holder is clamped onto the square edge, so its larger offset from 64
            // is exactly 63.
            assertEquals(63, Math.max(Math.abs(holder.x() - 64), Math.abs(holder.y() - 64)), 1e-4);
            // Clamping keeps the direction by scaling z by 63 over x; for x 5000 and z -2500 that
            // gives 64 - 31.5 = 32.5.
            assertEquals(64 + 63 * self.getZ() / self.getX(), holder.y(), 1e-3);
            assertTrue(holder.x() > 64);
            // A clamped holder is drawn at 0.6 instead of the full size 1.
            assertEquals(0.6f, holder.size());

            // With false, only the target marker is left, at the centre.
            var alone = PlayerMapView.prepare(stack, false, 1f).markers();
            assertEquals(1, alone.size());
            assertEquals(64, alone.get(0).x());
            assertEquals(64, alone.get(0).y());
        }
    }
}
