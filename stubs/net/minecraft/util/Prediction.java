// Stand-in for net.minecraft.util.Prediction (Minecraft).
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY
}
