/*
 * Keeps a saved, two-way index of players: `byId` for lookup by UUID and `byName` for
 * case-insensitive lookup by lower-cased name, both kept in step by `put`. Data loaded from disk
 * goes through the list constructor and is not seeded. A freshly created instance starts with
 * `needsSeed` set, so the first `get` fills it from the player data folder's `.dat` file names
 * through the server's name cache. `add` records later name changes.
 */
package com.pridavex.target;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Persisted list of known players, looked up by id or case-insensitively by name.
 *
 * <p>Seeded on first load from the player data folder. When a player's name changes, the old
 * name is dropped and the new one takes its place.
 */
public class KnownPlayers extends SavedData {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Saves only the `byId` values under "players"; `byName` is rebuilt from them by `put` when
     * the data is loaded.
     */
    private static final Codec<KnownPlayers> CODEC =
            NameAndId.CODEC.listOf().fieldOf("players").codec()
                    .xmap(KnownPlayers::new, k -> List.copyOf(k.byId.values()));

    public static final SavedDataType<KnownPlayers> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("player_maps", "known_players"),
            KnownPlayers::new,
            CODEC
    );

    private final Map<UUID, NameAndId> byId = new HashMap<>();
    private final Map<String, NameAndId> byName = new HashMap<>();
    private boolean needsSeed;

    public KnownPlayers() {
        this.needsSeed = true;
    }

    private KnownPlayers(List<NameAndId> players) {
        players.forEach(this::put);
    }

    /** Gets the data, seeding from the player data folder when it was freshly created. */
    public static KnownPlayers get(MinecraftServer server) {
        KnownPlayers known = server.overworld().getDataStorage().computeIfAbsent(TYPE);
        if (known.needsSeed) {
            // The flag is cleared before seeding, so a folder that can't be read is not retried on
            // later calls.
            known.needsSeed = false;
            known.seed(server);
        }
        return known;
    }

    public void add(NameAndId player) {
        NameAndId previous = byId.get(player.id());
        // An identical record is a no-op, so the data isn't marked dirty.
        if (player.equals(previous)) {
            return;
        }
        if (previous != null) {
            // On a rename, the old key goes first: "Steve" becoming "Alex" removes "steve" before
            // "alex" is added.
            byName.remove(previous.name().toLowerCase(Locale.ROOT));
        }
        put(player);
        setDirty();
    }

    public Optional<NameAndId> byName(String name) {
        // `Locale.ROOT` keeps lower-casing the same on every system default locale, so "STEVE"
        // finds "steve".
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    private void put(NameAndId player) {
        byId.put(player.id(), player);
        // Two players whose names differ only in case share one key, and the later one wins.
        byName.put(player.name().toLowerCase(Locale.ROOT), player);
    }

    private void seed(MinecraftServer server) {
        Path dir = server.getWorldPath(LevelResource.PLAYER_DATA_DIR);
        if (!Files.isDirectory(dir)) {
            return;
        }

        try (Stream<Path> files = Files.list(dir)) {
            files.map(p -> p.getFileName().toString())
                    .filter(f -> f.endsWith(".dat"))
                    .map(f -> f.substring(0, f.length() - 4))
                    .forEach(id -> {
                        try {
                            server.services().nameToIdCache().get(UUID.fromString(id)).ifPresent(this::add);
                        } catch (IllegalArgumentException ignored) {
                            // File name is not a UUID.
                        }
                    });
        } catch (IOException e) {
            LOGGER.warn("Player Maps couldn't read player data folder to seed known players", e);
        }
        // Marks the data dirty even after a read error. A missing folder returns earlier without
        // marking it.
        setDirty();
    }
}
