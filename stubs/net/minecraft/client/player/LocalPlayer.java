// Stand-in for net.minecraft.client.player.LocalPlayer (Minecraft).
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile, Inventory inventory) {
        super(level, profile, inventory);
    }
}
