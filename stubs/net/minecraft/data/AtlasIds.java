// Stand-in for net.minecraft.data.AtlasIds (Minecraft).
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
    public static final Identifier MAP_DECORATIONS = Identifier.withDefaultNamespace("map_decorations");

    private AtlasIds() {}
}
