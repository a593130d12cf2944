// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft): a dimension of the stand-in server and its terrain.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player of the level are loaded. */
    public static final int VIEW_DISTANCE = 10;
    public static final int SEA_LEVEL = 62;

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    /** Blocks changed by hand, per column (ChunkPos.pack of x and z), by Y. */
    private final Map<Long, TreeMap<Integer, BlockState>> changes = new HashMap<>();
    /**
     * This list belongs only to the stub; Minecraft finds entities such as frames through the
     * level's entity lookups.
     */
    public final List<ItemFrame> itemFrames = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    /**
     * A chunk counts as loaded here only within VIEW_DISTANCE chunks of a player in this level on
     * both axes, whereas Minecraft tracks loading with chunk tickets.
     */
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ChunkPos pos = player.chunkPosition();
            if (player.level() == this && Math.abs(pos.x() - chunkX) <= VIEW_DISTANCE
                    && Math.abs(pos.z() - chunkZ) <= VIEW_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        changes.computeIfAbsent(ChunkPos.pack(pos.getX(), pos.getZ()), k -> new TreeMap<>()).put(pos.getY(), state);
    }

    public BlockState getBlockState(BlockPos pos) {
        TreeMap<Integer, BlockState> column = changes.get(ChunkPos.pack(pos.getX(), pos.getZ()));
        BlockState changed = column == null ? null : column.get(pos.getY());
        return changed != null ? changed : generated(pos.getX(), pos.getY(), pos.getZ());
    }

    /** The Y of the highest non-air block of the column, or one below the world when there is none. */
    public int surfaceY(int x, int z) {
        TreeMap<Integer, BlockState> column = changes.get(ChunkPos.pack(x, z));
        int y = Math.max(Math.max(height(x, z), SEA_LEVEL), column == null ? getMinY() : column.lastKey());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        while (y >= getMinY() && getBlockState(pos.set(x, y, z)).isAir()) {
            y--;
        }
        return y;
    }

    /** Hills from a plain height field: sand up to two above the sea, grass, stone on the tops. */
    private BlockState generated(int x, int y, int z) {
        // The Nether and End hold only air here, and the overworld is a fixed sine-based height
        // field, unlike Minecraft's world generators.
        if (dimension() != OVERWORLD || y < getMinY()) {
            return Blocks.AIR.defaultBlockState();
        }
        int height = height(x, z);
        if (y == getMinY()) {
            return Blocks.BEDROCK.defaultBlockState();
        }
        if (y > height) {
            return (y <= SEA_LEVEL ? Blocks.WATER : Blocks.AIR).defaultBlockState();
        }
        if (y < height) {
            return (y >= height - 3 ? Blocks.DIRT : Blocks.STONE).defaultBlockState();
        }
        if (height <= SEA_LEVEL + 1) {
            return Blocks.SAND.defaultBlockState();
        }
        return (height > 72 ? Blocks.STONE : Blocks.GRASS_BLOCK).defaultBlockState();
    }

    private int height(int x, int z) {
        if (dimension() != OVERWORLD) {
            return getMinY() - 1;
        }
        return 63 + (int) Math.round(9 * Math.sin(x / 37.0) * Math.cos(z / 41.0) + 4 * Math.sin((x + 2 * z) / 19.0));
    }
}
