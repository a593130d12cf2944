// Stand-in for net.neoforged.neoforge.client.network.ClientPacketDistributor (NeoForge): hands payloads to the stand-in server.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) {
            return;
        }
        CustomPacketPayload read = PayloadRegistrar.transmit(payload);
        // The server handler runs here at once, on the calling thread, not on the server after
        // sending.
        PayloadRegistrar.serverHandler(read.type()).handle(read, connection::serverPlayer);
    }
}
