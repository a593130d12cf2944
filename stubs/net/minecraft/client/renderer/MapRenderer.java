// Stand-in for net.minecraft.client.renderer.MapRenderer (Minecraft): writes each map texture it draws to a PNG.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * render writes the map texture to a PNG instead of drawing it, and prints a note when the texture
 * is not registered.
 */
public class MapRenderer {
    public void render(MapRenderState state, PoseStack poseStack, SubmitNodeCollector collector, boolean active, int light) {
        DynamicTexture texture = Minecraft.getInstance().getTextureManager().getTexture(state.texture);
        if (texture == null) {
            System.out.println("  map texture " + state.texture + " is not registered");
            return;
        }
        Path file = Minecraft.getInstance().screenFile(state.texture.getPath().replace('/', '_') + ".png");
        try {
            texture.getPixels().writeToFile(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("  map " + state.texture + " drawn to " + file);
        // Quads submitted after this are reported in this map's 128-pixel space.
        collector.beginMap(poseStack.last().pose());
    }
}
