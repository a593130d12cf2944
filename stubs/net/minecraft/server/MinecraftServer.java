// Stand-in for net.minecraft.server.MinecraftServer (Minecraft): the stand-in server of one world folder.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Services services;
    private final Commands commands = new Commands();
    private int tickCount;
    /** The first player to join in this process: an operator, playing on this process's client. */
    private @Nullable String clientName;

    /** Starts on the world folder: levels, the name cache, the server configs, then the commands. */
    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder.toAbsolutePath().normalize();
        try {
            Files.createDirectories(getWorldPath(LevelResource.PLAYER_DATA_DIR));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ResourceKey<Level> dimension : new ResourceKey[] {Level.OVERWORLD, Level.NETHER, Level.END}) {
            Path folder = dimension == Level.OVERWORLD ? this.worldFolder
                    : this.worldFolder.resolve("dimensions").resolve("minecraft").resolve(dimension.location().getPath());
            levels.put(dimension, new ServerLevel(this, dimension, new DimensionDataStorage(folder.resolve("data"))));
        }
        services = new Services(new UserNameToIdResolver(this.worldFolder.resolve("usercache.json")));
        ServerLifecycleHooks.setCurrentServer(this);
        ModConfig.loadServerConfigs(this.worldFolder.resolve("serverconfig"));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.id()).normalize();
    }

    public int getTickCount() {
        return tickCount;
    }

    public int getPlayerCount() {
        return playerList.getPlayers().size();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Services services() {
        return services;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The named player logs in at the overworld spawn with an offline-mode UUID. */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        if (clientName == null) {
            clientName = name;
        }
        // Operator rights come only from being the first name to join in this stub, whereas
        // Minecraft takes operators from its op list.
        boolean client = clientName.equals(name);
        ServerPlayer player = new ServerPlayer(overworld(), new GameProfile(id, name), client);
        player.teleportTo(overworld(), 0.5, overworld().surfaceY(0, 0) + 1, 0.5, 0.0f);
        playerList.getPlayers().add(player);
        services.nameToIdCache().add(new NameAndId(player.getGameProfile()));
        try {
            // Writes the bare name as the file's text, whereas Minecraft stores the player's NBT
            // data in this file.
            Files.writeString(getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(id + ".dat"), name);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (client) {
            Minecraft.getInstance().connect(player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        playerList.getPlayers().remove(player);
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null && connection.serverPlayer() == player) {
            Minecraft.getInstance().disconnect();
        }
    }

    /** One server tick, then one client tick. */
    public void tickServer() {
        tickCount++;
        // Only the Post event is posted here, whereas NeoForge also posts ServerTickEvent.Pre
        // before each tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        // Runs the client tick inside the server tick; in Minecraft the client and the integrated
        // server tick on separate threads.
        Minecraft.getInstance().tick();
    }

    public void saveAll() {
        levels.values().forEach(level -> NeoForge.EVENT_BUS.post(new LevelEvent.Save(level)));
        levels.values().forEach(level -> level.getDataStorage().save());
    }

    /** Logs everyone out, saves, and posts ServerStoppedEvent. */
    public void stop() {
        new ArrayList<>(playerList.getPlayers()).forEach(this::leave);
        saveAll();
        // NeoForge posts ServerStoppingEvent before shutting down, but this stub skips it and
        // posts only ServerStoppedEvent.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
