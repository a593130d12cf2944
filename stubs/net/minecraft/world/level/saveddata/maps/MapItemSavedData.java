// Stand-in for net.minecraft.world.level.saveddata.maps.MapItemSavedData (Minecraft).
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's, not a SavedData, and it holds no decorations or lock flag.
 */
public class MapItemSavedData {
    public final int centerX;
    public final int centerZ;
    public final byte scale;
    public final ResourceKey<Level> dimension;
    /** 128 by 128 packed map colours, row by row. */
    public final byte[] colors = new byte[128 * 128];

    public MapItemSavedData(int centerX, int centerZ, byte scale, ResourceKey<Level> dimension) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.dimension = dimension;
    }
}
