package com.pridavex.terrain;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

import org.jspecify.annotations.Nullable;

/**
 * Renders a 16x16 chunk of terrain into packed {@code MapColor} IDs, the same palette the vanilla
 * filled-map item renders from.
 *
 * <p>The pixel layout is {@code colors[z * 16 + x]}, with X east-west and Z north-south.
 */
public final class TerrainColors {

    public static final int CHUNK_PIXELS = 16 * 16;

    private TerrainColors() {}

    /**
     * Renders the 16x16 columns of {@code chunk} into {@code out}. The first row is shaded against
     * the southmost row of {@code north}, the loaded chunk immediately north; if it is null, the
     * first row is shaded against itself.
     */
    public static void scanChunk(Level level,
                                 LevelChunk chunk,
                                 @Nullable LevelChunk north,
                                 byte[] out) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();

        Column col = new Column();
        for (int x = 0; x < 16; x++) {
            int worldX = minX + x;
            double northY;
            if (north != null) {
                // Reads the row just north of this chunk, which is the last Z in the northern
                // neighbour.
                col.read(level, north, worldX, minZ - 1);
                northY = col.height;
            } else {
                // Without a neighbour, the first row compares against itself, giving a height step
                // of zero.
                col.read(level, chunk, worldX, minZ);
                northY = col.height;
            }

            for (int z = 0; z < 16; z++) {
                int worldZ = minZ + z;
                col.read(level, chunk, worldX, worldZ);

                // Water is shaded by depth, land by the height step from the block to the north,
                // both with a checkerboard dither.
                int parity = (worldX + worldZ) & 1;
                MapColor.Brightness brightness;
                if (col.color == MapColor.WATER) {
                    // Example: depth 3 on an odd square gives 0.3 + 0.2 = 0.5, which is NORMAL;
                    // depth 3 on an even square gives 0.3, which is HIGH.
                    double variance = col.waterDepth * 0.1 + parity * 0.2;
                    if (variance < 0.5) brightness = MapColor.Brightness.HIGH;
                    else if (variance > 0.9) brightness = MapColor.Brightness.LOW;
                    else brightness = MapColor.Brightness.NORMAL;
                } else {
                    // Example: a one-block rise gives 0.8 ± 0.2, so 0.6 on an even square stays
                    // NORMAL and 1.0 on an odd square is HIGH.
                    double variance = (col.height - northY) * 4.0 / 5.0 + (parity - 0.5) * 0.4;
                    if (variance > 0.6) brightness = MapColor.Brightness.HIGH;
                    else if (variance < -0.6) brightness = MapColor.Brightness.LOW;
                    else brightness = MapColor.Brightness.NORMAL;
                }

                // The next row's shading is relative to this row, so the reference moves south one
                // row at a time.
                northY = col.height;

                out[z * 16 + x] = col.color.getPackedId(brightness);
            }
        }
    }

    /**
     * One world-space column as last read from a chunk, filled by {@link #read} and reused across
     * calls. Starts just above the world surface heightmap, steps down until the block has a map
     * colour, and if that block holds fluid, counts how deep the fluid goes.
     */
    private static final class Column {
        final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        final BlockPos.MutableBlockPos below = new BlockPos.MutableBlockPos();

        MapColor color;
        int height;
        int waterDepth;

        void read(Level level, LevelChunk chunk, int x, int z) {
            int minY = level.getMinY();
            waterDepth = 0;
            pos.set(x, 0, z);

            // Starts one above the surface so the first decrement in the loop lands on the top
            // block.
            int columnY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) + 1;

            BlockState state;
            if (columnY > minY) {
                do {
                    pos.setY(--columnY);
                    state = chunk.getBlockState(pos);
                } while (state.getMapColor(level, pos) == MapColor.NONE && columnY > minY);

                if (columnY > minY && !state.getFluidState().isEmpty()) {
                    int solidY = columnY - 1;
                    below.set(pos);
                    BlockState belowBlock;
                    do {
                        below.setY(solidY--);
                        belowBlock = chunk.getBlockState(below);
                        waterDepth++;
                    } while (solidY > minY && !belowBlock.getFluidState().isEmpty());

                    state = correctStateForFluidBlock(level, state, pos);
                }
            } else {
                // With no blocks above the world bottom, the column is drawn as bedrock at the
                // surface height.
                state = Blocks.BEDROCK.defaultBlockState();
            }

            // The height is the Y of the block that gives the colour, not the top of the fluid
            // column.
            height = columnY;
            color = state.getMapColor(level, pos);
        }
    }

    /**
     * A block holding fluid whose top face isn't sturdy is drawn as the fluid itself.
     */
    private static BlockState correctStateForFluidBlock(Level level, BlockState state, BlockPos pos) {
        FluidState fluidState = state.getFluidState();
        // A waterlogged block with a sturdy top, such as a slab, keeps its own colour.
        return !fluidState.isEmpty() && !state.isFaceSturdy(level, pos, Direction.UP)
                ? fluidState.createLegacyBlock()
                : state;
    }
}
