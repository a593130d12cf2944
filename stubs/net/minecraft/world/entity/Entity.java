// Stand-in for net.minecraft.world.entity.Entity (Minecraft): position, facing and level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid;
    protected Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;

    protected Entity(UUID uuid, Level level) {
        this.uuid = uuid;
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    /** The stand-in moves entities in whole steps, so every partial tick gives the current value. */
    public float getViewYRot(float partialTick) {
        return yRot;
    }

    /**
     * Ignores partialTick as well, whereas Minecraft interpolates from the previous tick's
     * position.
     */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(Mth.floor(x) >> 4, Mth.floor(z) >> 4);
    }

    public void teleportTo(Level level, double x, double y, double z, float yRot) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }
}
