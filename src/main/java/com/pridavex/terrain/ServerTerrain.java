package com.pridavex.terrain;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.jspecify.annotations.Nullable;

/**
 * The terrain pipeline for the running server: one scanner, one store, one sync.
 *
 * <p>Terrain is stored for the overworld only.
 */
public final class ServerTerrain {

    private static @Nullable ServerTerrain instance;
    private static @Nullable MinecraftServer owner;

    public final TerrainStore store;
    public final TerrainScanner scanner = new TerrainScanner();
    public final TerrainSync sync = new TerrainSync();

    private ServerTerrain(MinecraftServer server) {
        this.store = new TerrainStore(server.getWorldPath(LevelResource.DATA)
                .resolve("player_maps").resolve("terrain").resolve("overworld"));
    }

    /**
     * Returns the pipeline for {@code server}, creating it on first use or when the server has
     * changed.
     */
    public static ServerTerrain get(MinecraftServer server) {
        // Compared by identity, so a new server object replaces the pipeline and its store.
        if (instance == null || owner != server) {
            instance = new ServerTerrain(server);
            owner = server;
        }
        return instance;
    }

    /** Saves the store, if there is an instance. */
    public static void save() {
        if (instance != null) {
            instance.store.save();
        }
    }

    /** Saves and forgets the instance. */
    public static void shutdown() {
        save();
        // Cleared after saving so the next get builds a fresh pipeline.
        instance = null;
        owner = null;
    }
}
