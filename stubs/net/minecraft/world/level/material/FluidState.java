// Stand-in for net.minecraft.world.level.material.FluidState (Minecraft): empty, or water.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();
    /**
     * Only one water state exists; Minecraft also has flowing levels.
     */
    public static final FluidState WATER = new FluidState();

    private FluidState() {}

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public BlockState createLegacyBlock() {
        return (isEmpty() ? Blocks.AIR : Blocks.WATER).defaultBlockState();
    }
}
