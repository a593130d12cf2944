/*
 * Connects the terrain and position pipeline to server lifecycle and player events. It registers
 * three payloads: two sent from the server and a terrain request handled by the shared sync. After
 * each server tick it updates the target registry, scans tracked players' surroundings into the
 * store, advances sync, and periodically unloads idle regions and broadcasts target positions. It
 * also saves terrain with the Overworld, shuts it down when the server stops, clears a player's
 * sync state on logout, and records and updates joining players.
 */
package com.pridavex;

import com.pridavex.network.TargetPositionsPayload;
import com.pridavex.network.TerrainChunksPayload;
import com.pridavex.network.TerrainRequestPayload;
import com.pridavex.target.KnownPlayers;
import com.pridavex.target.TargetRegistry;
import com.pridavex.terrain.ServerTerrain;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Wires the server pipeline to NeoForge events: payload registration/handling, per-tick
 * scanning + position broadcast, the known-players list, and world-save persistence.
 */
@EventBusSubscriber(modid = PridaVex.MOD_ID)
public final class ServerEvents {
    /** How often idle terrain regions are unloaded (every 60 seconds). */
    private static final int UNLOAD_CHECK_TICKS = 20 * 60;

    private ServerEvents() {}

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToClient(TargetPositionsPayload.TYPE, TargetPositionsPayload.STREAM_CODEC);
        registrar.playToClient(TerrainChunksPayload.TYPE, TerrainChunksPayload.STREAM_CODEC);
        registrar.playToServer(TerrainRequestPayload.TYPE, TerrainRequestPayload.STREAM_CODEC,
                (payload, context) -> {
                    // Requests are only acted on when the sender is a server-side player, and the
                    // server is reached through that player's level.
                    if (context.player() instanceof ServerPlayer player) {
                        MinecraftServer server = player.level().getServer();
                        ServerTerrain terrain = ServerTerrain.get(server);
                        terrain.sync.handle(player, payload, terrain.store, TargetRegistry.get(server));
                    }
                });
    }

    /**
     * The order matters within a tick: the registry ticks first, then the scanner gets the current
     * tracked ids and writes into the store, and only then does sync tick.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        TargetRegistry registry = TargetRegistry.get(server);
        registry.tick(server);

        ServerTerrain terrain = ServerTerrain.get(server);
        terrain.scanner.tick(server, registry.trackedIds(), terrain.store);
        terrain.sync.tick();
        // At 20 ticks per second, 1200 ticks is 60 s. Tick 0 also passes this check.
        if (server.getTickCount() % UNLOAD_CHECK_TICKS == 0) {
            terrain.store.unloadIdle();
        }

        // Example: 5 Hz gives an interval of 4, so positions go out on ticks 0, 4, 8 and so on,
        // and nothing is sent while no one is online.
        if (server.getTickCount() % PridaVexConfig.positionSyncIntervalTicks() == 0
                && server.getPlayerCount() > 0) {
            PacketDistributor.sendToAllPlayers(registry.snapshot());
        }
    }

    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        // A save event fires for each level, so filtering to the Overworld saves the shared
        // terrain once per world save.
        if (event.getLevel() instanceof ServerLevel level && level.dimension() == Level.OVERWORLD) {
            ServerTerrain.save();
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        ServerTerrain.shutdown();
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drops the sync state kept for the leaving player's id.
            ServerTerrain.get(player.level().getServer()).sync.forget(player.getUUID());
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.level().getServer();
            // Records the joining player's name and id in the known-players list.
            KnownPlayers.get(server).add(new NameAndId(player.getGameProfile()));
            // Bring the joiner up to date immediately instead of waiting for the periodic sync.
            PacketDistributor.sendToPlayer(player, TargetRegistry.get(server).snapshot());
        }
    }
}
