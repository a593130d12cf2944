// Stand-in for net.minecraft.client.renderer.state.MapRenderState (Minecraft).
package net.minecraft.client.renderer.state;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class MapRenderState {
    public @Nullable Identifier texture;
}
