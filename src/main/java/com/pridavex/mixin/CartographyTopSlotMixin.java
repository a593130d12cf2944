/*
 * Widens what the cartography table's top slot accepts: at the head of mayPlace, any stack that
 * PlayerMapRecipes.fitsTopSlot accepts is answered true at once.
 */
package com.pridavex.mixin;

import com.pridavex.item.PlayerMapRecipes;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The cartography table's top (map) slot also takes what PlayerMapRecipes.fitsTopSlot accepts. */
@Mixin(targets = "net.minecraft.world.inventory.CartographyTableMenu$3")
public abstract class CartographyTopSlotMixin {
    @Inject(method = "mayPlace", at = @At("HEAD"), cancellable = true)
    private void player_maps$mayPlace(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        // When fitsTopSlot is false, no return value is set, so the game's own check still decides
        // for every other item.
        if (PlayerMapRecipes.fitsTopSlot(stack)) {
            cir.setReturnValue(true);
        }
    }
}
