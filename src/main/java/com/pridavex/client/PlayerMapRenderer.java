package com.pridavex.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderItemInFrameEvent;

/**
 * Draws a bound player map held in a hand or placed in an item frame as its map view; unbound maps
 * and other items are left to the game.
 */
public final class PlayerMapRenderer {

    /** The framed stack, carried from the item frame to its render state by the modifier. */
    private static final ContextKey<ItemStack> FRAMED_STACK =
            new ContextKey<>(Identifier.fromNamespaceAndPath("player_maps", "framed_stack"));

    /** One block across for the 128-pixel map. */
    private static final float PIXEL = 1.0f / 128.0f;

    private PlayerMapRenderer() {}

    /**
     * Carries the framed item into the render state. Without it, onRenderItemInFrame finds no
     * stack and the game draws the map as a plain item.
     */
    public static void modifyItemFrameState(ItemFrame frame, ItemFrameRenderState state) {
        state.setRenderData(FRAMED_STACK, frame.getItem());
    }

    public static void onRenderHand(RenderHandEvent event) {
        // prepare gives null for unbound maps and other items; the game then draws the hand as
        // usual. true shows the holder.
        PlayerMapView.Prepared map = PlayerMapView.prepare(event.getItemStack(), true, event.getPartialTick());
        if (map == null) {
            return;
        }
        // Cancelling stops the game drawing the held item under the map view.
        event.setCanceled(true);
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Held centred in front of the view, one block away.
        poseStack.translate(-0.5f, -0.5f, -1.0f);
        // Translating before scaling keeps the offsets in blocks; the scale then makes the 128 map
        // pixels span one block.
        poseStack.scale(PIXEL, PIXEL, PIXEL);
        PlayerMapView.render(map, poseStack, event.getSubmitNodeCollector(), event.getPackedLight());
        poseStack.popPose();
    }

    public static void onRenderItemInFrame(RenderItemInFrameEvent event) {
        ItemFrameRenderState state = event.getItemFrameRenderState();
        ItemStack stack = state.getRenderData(FRAMED_STACK);
        // Framed maps show no holder, since nobody holds them.
        PlayerMapView.Prepared map = stack == null ? null : PlayerMapView.prepare(stack, false, state.partialTick);
        if (map == null) {
            return;
        }
        event.setCanceled(true);
        PoseStack poseStack = event.getPoseStack();
        poseStack.pushPose();
        // Fills the frame's face, centred on it and just in front of it.
        poseStack.scale(PIXEL, PIXEL, PIXEL);
        // Here the scale comes first, so the offsets are in map pixels: -64 centres the 128-pixel
        // map and -1 lifts it off the face.
        poseStack.translate(-64.0f, -64.0f, -1.0f);
        PlayerMapView.render(map, poseStack, event.getSubmitNodeCollector(), event.getPackedLight());
        poseStack.popPose();
    }
}
