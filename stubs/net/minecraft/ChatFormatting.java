// Stand-in for net.minecraft.ChatFormatting (Minecraft).
package net.minecraft;

/** Text colors used by the mod. */
public enum ChatFormatting {
    RED,
    GRAY,
    DARK_GRAY
}
