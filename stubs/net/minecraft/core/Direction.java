// Stand-in for net.minecraft.core.Direction (Minecraft).
package net.minecraft.core;

public enum Direction {
    UP
}
