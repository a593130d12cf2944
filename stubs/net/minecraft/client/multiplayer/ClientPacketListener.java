// Stand-in for net.minecraft.client.multiplayer.ClientPacketListener (Minecraft): the client's link to its player on the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public record ClientPacketListener(ServerPlayer serverPlayer) {
}
