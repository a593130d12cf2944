// Stand-in for net.minecraft.world.entity.player.Inventory (Minecraft): 36 slots, the first 9 the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    private int selected;

    public Inventory() {
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items[selected];
    }

    /** Puts the stack in the first empty slot; with none left it is dropped, which the stand-in reports. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        // Never merges into partial stacks of the same item, which Minecraft tries first.
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack;
                return;
            }
        }
        System.out.println("Inventory full: dropped " + stack);
    }
}
