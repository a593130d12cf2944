package com.pridavex.target;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.pridavex.network.TargetPositionsPayload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Everything persisted about tracked targets, in the overworld's data storage.
 *
 * <p>Each entry remembers the last overworld position the target was seen at and the last
 * position it can be drawn at. Positions are only overwritten by fresh values from an online
 * sighting, never cleared.
 */
public class TargetRegistry extends SavedData {

    private static final Codec<List<Entry>> ENTRIES_CODEC = Entry.CODEC.listOf();

    /**
     * Encoded in the insertion order of the linked map, which is also the order snapshot uses.
     */
    private static final Codec<TargetRegistry> CODEC = ENTRIES_CODEC.fieldOf("targets").codec()
            .xmap(TargetRegistry::new, r -> List.copyOf(r.targets.values()));

    public static final SavedDataType<TargetRegistry> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("player_maps", "targets"),
            TargetRegistry::new,
            CODEC
    );

    /**
     * Linked so iteration, and therefore saved and sent order, follows the order targets were
     * tracked.
     */
    private final Map<UUID, Entry> targets = new LinkedHashMap<>();

    public TargetRegistry() {
    }

    private TargetRegistry(List<Entry> entries) {
        for (Entry entry : entries) {
            targets.put(entry.id, entry);
        }
    }

    public static TargetRegistry get(MinecraftServer server) {
        // Targets are a server-wide list, kept in the overworld's data storage.
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    public void track(MinecraftServer server, UUID id) {
        // Tracking an id twice keeps the existing entry and its positions.
        if (targets.containsKey(id)) {
            return;
        }
        Entry entry = new Entry(id);
        targets.put(id, entry);

        ServerPlayer player = server.getPlayerList().getPlayer(id);
        if (player != null) {
            // An online player gets a position at once; an offline one stays without a known
            // position until seen.
            entry.update(player);
        }
        setDirty();
    }

    public Set<UUID> trackedIds() {
        // A read-only view over the live keys, so it changes as targets are tracked.
        return Collections.unmodifiableSet(targets.keySet());
    }

    /**
     * Updates online targets' last-known position, dimension, and facing; an offline target keeps
     * everything it had and is simply flagged {@link TargetState#OFFLINE}.
     */
    public void tick(MinecraftServer server) {
        for (Entry entry : targets.values()) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.id);
            boolean changed;
            if (player != null) {
                changed = entry.update(player);
            } else {
                // Only the online→offline edge matters for persistence; the drawn position is
                // whatever was last known, and that doesn't change just because they logged off.
                changed = entry.online;
                // The online flag isn't persisted by the codec, so after a load every entry starts
                // offline.
                entry.online = false;
            }
            if (changed) {
                setDirty();
            }
        }
    }

    /**
     * Whether any tracked target's last-known position falls within {@code reach} blocks of the
     * given overworld block bounds.
     */
    public boolean anyTargetNear(int minX, int minZ, int maxX, int maxZ, int reach) {
        for (Entry entry : targets.values()) {
            // Entries never seen online are skipped. Example: bounds 0..15 with reach 32 match
            // positions from -32 to 47.
            if (entry.hasKnownPos
                    && entry.knownX >= minX - reach && entry.knownX <= maxX + reach
                    && entry.knownZ >= minZ - reach && entry.knownZ <= maxZ + reach) {
                return true;
            }
        }
        return false;
    }

    public TargetPositionsPayload snapshot() {
        List<TargetPositionsPayload.Entry> out = new ArrayList<>(targets.size());
        for (Entry entry : targets.values()) {
            // Entries without a known position are left out of the payload.
            if (entry.hasKnownPos) {
                out.add(new TargetPositionsPayload.Entry(
                        entry.id, entry.knownX, entry.knownZ, entry.yaw, entry.state()
                ));
            }
        }
        return new TargetPositionsPayload(out);
    }

    private static final class Entry {
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("id").forGetter(e -> e.id),
                Codec.DOUBLE.listOf(2, 2).optionalFieldOf("last_overworld_pos")
                        .forGetter(e -> e.hasOverworldPos
                                ? Optional.of(List.of(e.overworldX, e.overworldZ))
                                : Optional.<List<Double>>empty()),
                Codec.DOUBLE.listOf(2, 2).optionalFieldOf("last_known_pos")
                        .forGetter(e -> e.hasKnownPos
                                ? Optional.of(List.of(e.knownX, e.knownZ))
                                : Optional.<List<Double>>empty()),
                Codec.FLOAT.optionalFieldOf("yaw", 0f).forGetter(e -> e.yaw),
                Level.RESOURCE_KEY_CODEC.optionalFieldOf("dimension", Level.OVERWORLD).forGetter(e -> e.dimension)
        ).apply(i, (id, overworldPos, knownPos, yaw, dimension) ->
                new Entry(id, overworldPos, knownPos, yaw, dimension)));

        final UUID id;

        /** The last position seen in the overworld. Never cleared once set. */
        boolean hasOverworldPos;
        double overworldX;
        double overworldZ;

        /**
         * The last position the target can be drawn at: their overworld position, their nether
         * position scaled by 8, or in the end the last overworld position.
         */
        boolean hasKnownPos;
        double knownX;
        double knownZ;
        /** Yaw from the last online update. */
        float yaw;
        /** The dimension the target was in during their last online update. */
        ResourceKey<Level> dimension = Level.OVERWORLD;
        boolean online;

        Entry(UUID id) {
            this.id = id;
        }

        Entry(UUID id, Optional<List<Double>> overworldPos, Optional<List<Double>> knownPos,
                float yaw, ResourceKey<Level> dimension) {
            this.id = id;
            overworldPos.ifPresent(p -> {
                this.hasOverworldPos = true;
                this.overworldX = p.get(0);
                this.overworldZ = p.get(1);
            });
            knownPos.ifPresent(p -> {
                this.hasKnownPos = true;
                this.knownX = p.get(0);
                this.knownZ = p.get(1);
            });
            this.yaw = yaw;
            this.dimension = dimension;
        }

        /** Returns true if anything changed and the registry needs re-saving. */
        boolean update(ServerPlayer player) {
            double oldX = knownX;
            double oldZ = knownZ;
            float oldYaw = yaw;
            boolean wasOnline = online;
            ResourceKey<Level> oldDimension = dimension;
            // The old values are captured before any field is overwritten so the change check can
            // compare against them.
            boolean hadKnownPos = hasKnownPos;

            online = true;
            dimension = player.level().dimension();
            yaw = player.getYRot();

            if (dimension == Level.OVERWORLD) {
                hasOverworldPos = true;
                overworldX = player.getX();
                overworldZ = player.getZ();
                hasKnownPos = true;
                knownX = overworldX;
                knownZ = overworldZ;
            } else if (dimension == Level.NETHER) {
                // A nether block stands for 8 overworld blocks, so this approximates the
                // matching overworld position.
                hasKnownPos = true;
                // Example: nether X 100 is drawn at overworld X 800.
                knownX = player.getX() * 8.0;
                knownZ = player.getZ() * 8.0;
            } else if (hasOverworldPos) {
                // End: no meaningful scale, so just hold the last overworld position.
                hasKnownPos = true;
                knownX = overworldX;
                knownZ = overworldZ;
            }

            // Reaching the online state alone counts as a change, even if the position and facing
            // are the same.
            return !wasOnline
                    || oldDimension != dimension
                    || hadKnownPos != hasKnownPos
                    || oldX != knownX || oldZ != knownZ
                    || oldYaw != yaw;
        }

        TargetState state() {
            if (!online) {
                return TargetState.OFFLINE;
            }
            if (dimension == Level.OVERWORLD) {
                return TargetState.OVERWORLD;
            }
            // Any dimension other than the overworld and the nether, including a modded one,
            // reports END.
            if (dimension == Level.NETHER) {
                return TargetState.NETHER;
            }
            return TargetState.END;
        }
    }
}
