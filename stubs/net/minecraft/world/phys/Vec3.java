// Stand-in for net.minecraft.world.phys.Vec3 (Minecraft).
package net.minecraft.world.phys;

public class Vec3 {
    public final double x;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        // The y argument is discarded.
        this.z = z;
    }
}
