// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture (Minecraft): pixels that the stand-in "uploads" by counting.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture {
    private final Supplier<String> label;
    private final NativeImage pixels;
    private int uploads;

    public DynamicTexture(Supplier<String> label, int width, int height, boolean useCalloc) {
        this.label = label;
        this.pixels = new NativeImage(width, height);
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public void upload() {
        uploads++;
    }

    public int uploads() {
        return uploads;
    }

    @Override
    public String toString() {
        return label.get();
    }
}
