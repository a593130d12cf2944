// Stand-in for net.minecraft.world.inventory.ContainerLevelAccess (Minecraft): runs an action where the menu's block is, on the server.
package net.minecraft.world.inventory;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    void execute(BiConsumer<Level, BlockPos> action);
}
