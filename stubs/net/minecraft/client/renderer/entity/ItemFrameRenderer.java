// Stand-in for net.minecraft.client.renderer.entity.ItemFrameRenderer (Minecraft): posts RenderItemInFrameEvent for the framed item.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.neoforged.neoforge.client.event.RenderItemInFrameEvent;
import net.neoforged.neoforge.common.NeoForge;

public class ItemFrameRenderer<T extends ItemFrame> extends EntityRenderer<T, ItemFrameRenderState> {
    /**
     * Prints the frame's position and reports the item as plain when the event is not cancelled,
     * instead of drawing it.
     */
    public void submit(T frame, PoseStack poseStack, SubmitNodeCollector collector, int light, float partialTick) {
        ItemFrameRenderState state = new ItemFrameRenderState();
        state.partialTick = partialTick;
        runModifiers(frame, state);
        System.out.printf("Item frame at %.1f, %.1f, %.1f:%n", frame.getX(), frame.getY(), frame.getZ());
        if (!NeoForge.EVENT_BUS.post(new RenderItemInFrameEvent(state, this, poseStack, collector, light)).isCanceled()) {
            System.out.println("  " + frame.getItem() + " drawn as a plain item");
        }
    }
}
