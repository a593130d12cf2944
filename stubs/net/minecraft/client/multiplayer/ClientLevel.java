// Stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft).
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class ClientLevel extends Level {
    private final ClientPacketListener connection;

    public ClientLevel(ResourceKey<Level> dimension, ClientPacketListener connection) {
        super(dimension);
        this.connection = connection;
    }

    /** The client's own player, or another player of this level within the view distance, as the server tracks them. */
    public @Nullable Player getPlayerByUUID(UUID id) {
        Player self = Minecraft.getInstance().player;
        if (self != null && self.getUUID().equals(id)) {
            return self;
        }
        // Other players are looked up in the server's player list and counted as near inside a
        // square of chunks around the client's player, not taken from entities the client has
        // received.
        ServerPlayer other = connection.serverPlayer().level().getServer().getPlayerList().getPlayer(id);
        if (other == null || other.level().dimension() != dimension() || self == null) {
            return null;
        }
        boolean near = Math.abs(other.chunkPosition().x() - self.chunkPosition().x()) <= ServerLevel.VIEW_DISTANCE
                && Math.abs(other.chunkPosition().z() - self.chunkPosition().z()) <= ServerLevel.VIEW_DISTANCE;
        return near ? other : null;
    }
}
