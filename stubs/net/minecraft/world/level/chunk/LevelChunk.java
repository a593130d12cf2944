// Stand-in for net.minecraft.world.level.chunk.LevelChunk (Minecraft): a view of a loaded chunk of its level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final ServerLevel level;
    private final ChunkPos pos;

    public LevelChunk(ServerLevel level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    /** The Y of the highest non-air block in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return level.surfaceY(x, z);
    }

    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }
}
