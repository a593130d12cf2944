// Stand-in for net.minecraft.world.inventory.CartographyTableMenu (Minecraft): only the members the mod's mixin names; the stand-in applies no mixins.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class CartographyTableMenu {
    private final ContainerLevelAccess access;
    private final ResultContainer resultContainer = new ResultContainer();

    public CartographyTableMenu(ContainerLevelAccess access) {
        this.access = access;
    }

    /** Vanilla's own map recipes are not part of the stand-in. */
    private void setupResultSlot(ItemStack top, ItemStack bottom, ItemStack oldResult) {
    }
}
