// Stand-in for net.minecraft.client.renderer.entity.state.ItemFrameRenderState (Minecraft).
package net.minecraft.client.renderer.entity.state;

public class ItemFrameRenderState extends EntityRenderState {
}
