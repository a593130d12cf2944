// Stand-in for com.mojang.blaze3d.platform.NativeImage (Mojang blaze3d): ARGB pixels in memory.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

public class NativeImage {
    /**
     * Pixels sit in a heap BufferedImage, not Minecraft's native memory.
     */
    private final BufferedImage image;

    public NativeImage(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public void setPixel(int x, int y, int argb) {
        image.setRGB(x, y, argb);
    }

    public void writeToFile(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }
}
