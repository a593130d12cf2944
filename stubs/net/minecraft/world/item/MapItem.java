// Stand-in for net.minecraft.world.item.MapItem (Minecraft): a vanilla filled map, drawn plainly.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.jspecify.annotations.Nullable;

public class MapItem extends Item {
    /** Every map made in this process, by map id. */
    private static final List<MapItemSavedData> MAPS = new ArrayList<>();

    public MapItem(Properties properties) {
        super(properties);
    }

    public static @Nullable MapItemSavedData getSavedData(ItemStack stack, Level level) {
        Integer id = stack.get(DataComponents.MAP_ID);
        // An unknown id throws here, while Minecraft gives null.
        return id == null ? null : MAPS.get(id);
    }

    /**
     * A scale-0 map of the level centred on the 128-block grid around x, z: each pixel of a loaded
     * chunk is the top block's map colour at normal brightness, the rest 0.
     */
    public static ItemStack create(ServerLevel level, double x, double z) {
        int centerX = Mth.floor((x + 64.0) / 128.0) * 128;
        int centerZ = Mth.floor((z + 64.0) / 128.0) * 128;
        MapItemSavedData data = new MapItemSavedData(centerX, centerZ, (byte) 0, level.dimension());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int py = 0; py < 128; py++) {
            for (int px = 0; px < 128; px++) {
                int worldX = centerX - 64 + px;
                int worldZ = centerZ - 64 + py;
                LevelChunk chunk = level.getChunkSource().getChunkNow(worldX >> 4, worldZ >> 4);
                if (chunk != null) {
                    pos.set(worldX, chunk.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ), worldZ);
                    data.colors[px + py * 128] = chunk.getBlockState(pos).getMapColor(level, pos)
                            .getPackedId(MapColor.Brightness.NORMAL);
                }
            }
        }
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        stack.set(DataComponents.MAP_ID, MAPS.size());
        MAPS.add(data);
        return stack;
    }
}
