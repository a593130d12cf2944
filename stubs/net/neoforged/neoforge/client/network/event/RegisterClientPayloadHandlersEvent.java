// Stand-in for net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent (NeoForge).
package net.neoforged.neoforge.client.network.event;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class RegisterClientPayloadHandlersEvent extends Event implements IModBusEvent {
    private static final Map<CustomPacketPayload.Type<?>, IPayloadHandler<?>> HANDLERS = new HashMap<>();

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, IPayloadHandler<T> handler) {
        HANDLERS.put(type, handler);
    }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> IPayloadHandler<T> handler(CustomPacketPayload.Type<?> type) {
        IPayloadHandler<T> handler = (IPayloadHandler<T>) HANDLERS.get(type);
        if (handler == null) {
            throw new IllegalStateException("No client handler for " + type.id());
        }
        return handler;
    }
}
