// Stand-in for net.minecraft.server.level.ServerChunkCache (Minecraft).
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

import org.jspecify.annotations.Nullable;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** The chunk if it is loaded, else null; never loads one. */
    public @Nullable LevelChunk getChunkNow(int chunkX, int chunkZ) {
        // A new LevelChunk per call; Minecraft returns the loaded chunk instance.
        return level.isChunkLoaded(chunkX, chunkZ) ? new LevelChunk(level, new ChunkPos(chunkX, chunkZ)) : null;
    }
}
