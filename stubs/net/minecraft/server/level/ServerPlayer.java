// Stand-in for net.minecraft.server.level.ServerPlayer (Minecraft): a player on the stand-in server; chat is printed.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final boolean operator;

    public ServerPlayer(ServerLevel level, GameProfile profile, boolean operator) {
        super(level, profile, new Inventory());
        this.operator = operator;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public boolean isOperator() {
        return operator;
    }

    public void sendSystemMessage(Component message) {
        // Prints to standard output instead of sending the message to the player's client.
        System.out.println("[" + getGameProfile().name() + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this);
    }
}
