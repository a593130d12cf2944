// Stand-in for net.minecraft.client.renderer.rendertype.RenderType (Minecraft): the stand-in collector draws no textures, so it holds nothing.
package net.minecraft.client.renderer.rendertype;

public final class RenderType {
}
