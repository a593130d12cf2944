// Stand-in for net.minecraft.world.level.levelgen.Heightmap (Minecraft).
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types {
        WORLD_SURFACE
    }
}
