/*
 * Smooths other players' map positions between server packets. For each UUID, accept stores the
 * last displayed point and the newest packet point. It also keeps syncIntervalNanos as a running
 * average of packet spacing. resolve uses the live entity when that player is loaded and in a
 * matching dimension; otherwise it blends the stored points by time elapsed over that interval.
 * Nether coordinates are scaled by 8 to overworld units, and clear resets everything on logout.
 */
package com.pridavex.client;

import com.pridavex.network.TargetPositionsPayload;
import com.pridavex.target.TargetState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class ClientTargets {

    public record View(double x, double z, float yaw, TargetState state) {}

    /**
     * prev* hold where the marker stood when the latest packet arrived, x/z/yaw hold that packet's
     * values, and receivedAt starts the blend between them.
     */
    private static final class Snapshot {
        double prevX;
        double prevZ;
        double x;
        double z;
        float prevYaw;
        float yaw;
        TargetState state;
        long receivedAt;
    }

    private static final double SNAP_DISTANCE = 64.0;
    private static final Map<UUID, Snapshot> SNAPSHOTS = new HashMap<>();
    private static long syncIntervalNanos = 200_000_000L;
    private static long lastPacketAt;

    private ClientTargets() {}

    public static void accept(TargetPositionsPayload payload) {
        long now = System.nanoTime();
        if (lastPacketAt != 0) {
            // The gap is clamped to 50 ms..1 s and mixed in at one eighth weight: 200 ms old with
            // 400 ms measured gives (1400+400)/8 = 225 ms.
            long measured = Mth.clamp(now - lastPacketAt, 50_000_000L, 1_000_000_000L);
            syncIntervalNanos = (syncIntervalNanos * 7 + measured) / 8;
        }
        lastPacketAt = now;

        for (TargetPositionsPayload.Entry entry : payload.entries()) {
            Snapshot snapshot = SNAPSHOTS.get(entry.id());
            // A new snapshot has receivedAt 0 and a null state, so progress clamps to 1 and the
            // snap check below fires, placing the marker directly with no slide from the origin.
            if (snapshot == null) {
                snapshot = new Snapshot();
                snapshot.x = entry.x();
                snapshot.z = entry.z();
                snapshot.yaw = entry.yaw();
                SNAPSHOTS.put(entry.id(), snapshot);
            }

            // The point currently on screen becomes the new start, so a packet that arrives
            // mid-blend continues from the drawn position instead of jumping back.
            float t = progress(snapshot, now);
            snapshot.prevX = Mth.lerp(t, snapshot.prevX, snapshot.x);
            snapshot.prevZ = Mth.lerp(t, snapshot.prevZ, snapshot.z);
            snapshot.prevYaw = Mth.rotLerp(t, snapshot.prevYaw, snapshot.yaw);

            // A move of more than 64 blocks on either axis, or any state change, skips
            // interpolation entirely.
            if (Math.abs(entry.x() - snapshot.prevX) > SNAP_DISTANCE
                    || Math.abs(entry.z() - snapshot.prevZ) > SNAP_DISTANCE
                    || snapshot.state != entry.state()) {
                snapshot.prevX = entry.x();
                snapshot.prevZ = entry.z();
                snapshot.prevYaw = entry.yaw();
            }

            snapshot.x = entry.x();
            snapshot.z = entry.z();
            snapshot.yaw = entry.yaw();
            snapshot.state = entry.state();
            snapshot.receivedAt = now;
        }
    }

    public static void clear() {
        SNAPSHOTS.clear();
        lastPacketAt = 0;
    }

    public static @Nullable View resolve(UUID id, float partialTick) {
        Snapshot snapshot = SNAPSHOTS.get(id);
        Minecraft mc = Minecraft.getInstance();

        if (snapshot == null) {
            Player entity = mc.level != null ? mc.level.getPlayerByUUID(id) : null;
            return entity != null ? liveView(entity, partialTick) : null;
        }

        // The live entity is trusted only when its own dimension gives the same state as the
        // server, so just after a dimension change the server's view wins until the two agree.
        if (mc.level != null && (snapshot.state == TargetState.OVERWORLD || snapshot.state == TargetState.NETHER)) {
            Player entity = mc.level.getPlayerByUUID(id);
            if (entity != null) {
                View live = liveView(entity, partialTick);
                if (live != null && live.state() == snapshot.state) {
                    return live;
                }
            }
        }

        float t = progress(snapshot, System.nanoTime());
        return new View(
                Mth.lerp(t, snapshot.prevX, snapshot.x),
                Mth.lerp(t, snapshot.prevZ, snapshot.z),
                Mth.rotLerp(t, snapshot.prevYaw, snapshot.yaw),
                snapshot.state
        );
    }

    /**
     * Returns null for any dimension other than the overworld and nether; callers treat that as an
     * unknown position.
     */
    public static @Nullable View liveView(Player player, float partialTick) {
        Vec3 pos = player.getPosition(partialTick);
        float yaw = player.getViewYRot(partialTick);
        ResourceKey<Level> dimension = player.level().dimension();
        if (dimension == Level.OVERWORLD) {
            return new View(pos.x, pos.z, yaw, TargetState.OVERWORLD);
        }
        if (dimension == Level.NETHER) {
            // A player at nether x=100 is reported at x=800.
            return new View(pos.x * 8.0, pos.z * 8.0, yaw, TargetState.NETHER);
        }
        return null;
    }

    /**
     * Gives the fraction of the sync interval since the last packet, capped at 1 so a stalled
     * stream parks the marker on the latest point; 100 ms into a 200 ms interval gives 0.5.
     */
    private static float progress(Snapshot snapshot, long now) {
        return Mth.clamp((float) (now - snapshot.receivedAt) / syncIntervalNanos, 0.0f, 1.0f);
    }
}
