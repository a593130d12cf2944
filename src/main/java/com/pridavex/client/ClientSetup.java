/*
 * Hooks the client side of the mod into NeoForge's event bus. It adds a render-state modifier for
 * item frames and routes the two incoming payload types to ClientTargets and ClientTerrain. It
 * drives terrain requests after every client tick, empties the three client caches on logout, and
 * hands hand and item-frame rendering to PlayerMapRenderer.
 */
package com.pridavex.client;

import com.google.common.reflect.TypeToken;
import com.pridavex.network.TargetPositionsPayload;
import com.pridavex.network.TerrainChunksPayload;

import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderItemInFrameEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

@EventBusSubscriber(modid = "player_maps", value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void registerRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
        // The anonymous TypeToken subclass keeps the generic ItemFrameRenderer<ItemFrame> type, so
        // the modifier applies only to that renderer type.
        event.registerEntityModifier(
                new TypeToken<ItemFrameRenderer<ItemFrame>>() {},
                PlayerMapRenderer::modifyItemFrameState
        );
    }

    @SubscribeEvent
    public static void registerPayloadHandlers(RegisterClientPayloadHandlersEvent event) {
        event.register(TargetPositionsPayload.TYPE, (payload, context) -> ClientTargets.accept(payload));
        event.register(TerrainChunksPayload.TYPE, (payload, context) -> ClientTerrain.accept(payload));
    }

    /**
     * Runs after each client tick. ClientTerrain.tick returns at once when there is no connection,
     * so nothing is sent outside a world.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        ClientTerrain.tick();
    }

    /**
     * All three caches are keyed by player or world position, so clearing them here keeps one
     * server's markers, terrain and textures from showing on the next.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientTargets.clear();
        ClientTerrain.clear();
        MapViews.clear();
    }

    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        PlayerMapRenderer.onRenderHand(event);
    }

    @SubscribeEvent
    public static void onRenderItemInFrame(RenderItemInFrameEvent event) {
        PlayerMapRenderer.onRenderItemInFrame(event);
    }
}
