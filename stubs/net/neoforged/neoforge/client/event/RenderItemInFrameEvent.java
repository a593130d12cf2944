// Stand-in for net.neoforged.neoforge.client.event.RenderItemInFrameEvent (NeoForge): cancelling draws nothing for the item.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.ItemFrameRenderer;
import net.minecraft.client.renderer.entity.state.ItemFrameRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderItemInFrameEvent extends Event implements ICancellableEvent {
    private final ItemFrameRenderState state;
    private final PoseStack poseStack;
    private final SubmitNodeCollector collector;
    private final int packedLight;

    /**
     * The renderer argument is dropped, so there is no getRenderer as NeoForge's event has.
     */
    public RenderItemInFrameEvent(ItemFrameRenderState state, ItemFrameRenderer<?> renderer, PoseStack poseStack,
                                  SubmitNodeCollector collector, int packedLight) {
        this.state = state;
        this.poseStack = poseStack;
        this.collector = collector;
        this.packedLight = packedLight;
    }

    public ItemFrameRenderState getItemFrameRenderState() {
        return state;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public SubmitNodeCollector getSubmitNodeCollector() {
        return collector;
    }

    public int getPackedLight() {
        return packedLight;
    }
}
