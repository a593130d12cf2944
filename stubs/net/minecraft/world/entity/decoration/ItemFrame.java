// Stand-in for net.minecraft.world.entity.decoration.ItemFrame (Minecraft): a frame holding one item.
package net.minecraft.world.entity.decoration;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
    /**
     * Fixed at construction here, whereas Minecraft's frame can change its item through setItem.
     */
    private final ItemStack item;

    public ItemFrame(Level level, double x, double y, double z, ItemStack item) {
        super(UUID.randomUUID(), level);
        teleportTo(level, x, y, z, 0.0f);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
