// Stand-in for net.minecraft.world.entity.player.Player (Minecraft).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final GameProfile profile;
    private final Inventory inventory;

    protected Player(Level level, GameProfile profile, Inventory inventory) {
        super(profile.id(), level);
        this.profile = profile;
        this.inventory = inventory;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }
}
