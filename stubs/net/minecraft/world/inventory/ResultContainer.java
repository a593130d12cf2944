// Stand-in for net.minecraft.world.inventory.ResultContainer (Minecraft).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class ResultContainer {
    private ItemStack result = ItemStack.EMPTY;

    public void setItem(int slot, ItemStack stack) {
        result = stack;
    }
}
