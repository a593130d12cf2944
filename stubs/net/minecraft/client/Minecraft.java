// Stand-in for net.minecraft.client.Minecraft (Minecraft): this process's client, playing as one player of the stand-in server.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MapRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

/**
 * Unlike the real client, which draws on the GPU and learns of the world from server packets, this
 * stub copies its player's place straight from the server player. Its renderFrame only prints the
 * held item and each item frame to standard output.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** Full block and sky light, packed. */
    private static final int FULL_BRIGHT = 0xF000F0;

    public @Nullable ClientLevel level;
    public @Nullable LocalPlayer player;
    private @Nullable ClientPacketListener connection;
    private final TextureManager textureManager = new TextureManager();
    private final MapRenderer mapRenderer = new MapRenderer();
    private final AtlasManager atlasManager = new AtlasManager();
    private final ItemFrameRenderer<ItemFrame> itemFrameRenderer = new ItemFrameRenderer<>();
    private Path gameDirectory = Path.of(".");
    private int frame;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public List<EntityRenderer<?, ?>> entityRenderers() {
        return List.of(itemFrameRenderer);
    }

    /** Joins as the server's player; drawn frames go to the world folder's screen folder. */
    public void connect(ServerPlayer serverPlayer) {
        connection = new ClientPacketListener(serverPlayer);
        level = new ClientLevel(serverPlayer.level().dimension(), connection);
        player = new LocalPlayer(level, serverPlayer.getGameProfile(), serverPlayer.getInventory());
        gameDirectory = serverPlayer.level().getServer().getWorldPath(LevelResource.ROOT);
        follow(serverPlayer);
    }

    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        connection = null;
        level = null;
        player = null;
    }

    public void tick() {
        if (connection == null) {
            return;
        }
        follow(connection.serverPlayer());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** The server's movement of the player reaches the client. */
    private void follow(ServerPlayer source) {
        if (level.dimension() != source.level().dimension()) {
            level = new ClientLevel(source.level().dimension(), connection);
        }
        player.teleportTo(level, source.getX(), source.getY(), source.getZ(), source.getYRot());
    }

    /** One frame: the held item, then every item frame of the player's level. */
    public void renderFrame() {
        if (connection == null) {
            System.out.println("The client is not in a world");
            return;
        }
        frame++;
        System.out.println("Frame " + frame + ":");
        SubmitNodeCollector collector = new SubmitNodeCollector();
        ItemStack held = player.getMainHandItem();
        System.out.println("Hand: " + held);
        // The stub posts RenderHandEvent once, for the main hand only, with fixed full light and
        // partial tick 1.0.
        if (!held.isEmpty() && !NeoForge.EVENT_BUS.post(new RenderHandEvent(new PoseStack(), collector, FULL_BRIGHT, 1.0f, held)).isCanceled()) {
            System.out.println("  drawn as a plain item");
        }
        for (ItemFrame itemFrame : connection.serverPlayer().level().itemFrames) {
            itemFrameRenderer.submit(itemFrame, new PoseStack(), collector, FULL_BRIGHT, 1.0f);
        }
    }

    public Path screenFile(String name) {
        return gameDirectory.resolve("screen").resolve("frame" + frame + "-" + name);
    }
}
