// Stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public MapColor getMapColor(Level level, BlockPos pos) {
        return block.defaultMapColor();
    }

    public FluidState getFluidState() {
        return block.isFluid() ? FluidState.WATER : FluidState.EMPTY;
    }

    /** Every solid block of the stand-in is a full cube; fluids and air have no sturdy face. */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction direction) {
        return !isAir() && !block.isFluid();
    }
}
