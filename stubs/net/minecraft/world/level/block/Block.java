// Stand-in for net.minecraft.world.level.block.Block (Minecraft).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class Block {
    final String name;
    final MapColor mapColor;
    final boolean fluid;
    private final BlockState defaultState = new BlockState(this);

    Block(String name, MapColor mapColor, boolean fluid) {
        this.name = name;
        this.mapColor = mapColor;
        this.fluid = fluid;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public MapColor defaultMapColor() {
        return mapColor;
    }

    public boolean isFluid() {
        return fluid;
    }

    @Override
    public String toString() {
        // Minecraft prints Block{minecraft:stone}; this stub prints only the id.
        return "minecraft:" + name;
    }
}
