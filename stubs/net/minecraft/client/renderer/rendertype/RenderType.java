// Stand-in for net.minecraft.client.renderer.rendertype.RenderType (Minecraft): a name and a texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
