package com.pridavex.mixin;

import com.pridavex.item.PlayerMapRecipes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Joins the player map recipes to the cartography table: where they are involved, their result
 * replaces the vanilla one. Taking it is left to the table's result slot, which uses one of each
 * input and calls the item's onCraftedBy.
 */
@Mixin(CartographyTableMenu.class)
public abstract class CartographyTableMenuMixin {
    @Shadow
    @Final
    private ContainerLevelAccess access;

    @Shadow
    @Final
    private ResultContainer resultContainer;

    @Inject(method = "setupResultSlot", at = @At("HEAD"), cancellable = true)
    private void player_maps$setupResultSlot(ItemStack top, ItemStack bottom, ItemStack oldResult, CallbackInfo ci) {
        // With no player map recipe involved, vanilla setupResultSlot runs unchanged.
        if (!PlayerMapRecipes.involves(top, bottom)) {
            return;
        }
        // Cancelled on both sides, so the vanilla result never replaces ours. On the client the
        // slot is left as it is until the server's result arrives.
        ci.cancel();
        // Names resolve on the server only; the client's access runs nothing and gets the result
        // synced from the server.
        access.execute((level, pos) -> {
            if (level instanceof ServerLevel serverLevel) {
                // result returns an empty stack when the inputs make nothing, which clears the
                // slot.
                resultContainer.setItem(2, PlayerMapRecipes.result(serverLevel.getServer(), top, bottom));
            }
        });
    }
}
