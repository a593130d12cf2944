// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture (Minecraft): pixels in memory; there is no GPU to upload them to.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture {
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, int width, int height, boolean useCalloc) {
        // Label and useCalloc are ignored.
        this.pixels = new NativeImage(width, height);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
    }
}
