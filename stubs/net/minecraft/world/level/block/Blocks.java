// Stand-in for net.minecraft.world.level.block.Blocks (Minecraft): the blocks of the stand-in's terrain.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.material.MapColor;

import org.jspecify.annotations.Nullable;

public final class Blocks {
    private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();

    public static final Block AIR = register("air", MapColor.NONE, false);
    public static final Block WATER = register("water", MapColor.WATER, true);
    public static final Block SAND = register("sand", MapColor.SAND, false);
    public static final Block STONE = register("stone", MapColor.STONE, false);
    public static final Block DIRT = register("dirt", MapColor.DIRT, false);
    public static final Block GRASS_BLOCK = register("grass_block", MapColor.GRASS, false);
    public static final Block BEDROCK = register("bedrock", MapColor.STONE, false);

    private Blocks() {}

    private static Block register(String name, MapColor color, boolean fluid) {
        Block block = new Block(name, color, fluid);
        BY_NAME.put(name, block);
        return block;
    }

    /** A block by its name, with or without the minecraft: prefix, or null. */
    public static @Nullable Block byName(String name) {
        return BY_NAME.get(name.startsWith("minecraft:") ? name.substring(10) : name);
    }
}
