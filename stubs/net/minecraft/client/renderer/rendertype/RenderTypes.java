// Stand-in for net.minecraft.client.renderer.rendertype.RenderTypes (Minecraft).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    /**
     * Ignores the texture; each call gives a new, empty render type.
     */
    public static RenderType text(Identifier texture) {
        return new RenderType();
    }
}
