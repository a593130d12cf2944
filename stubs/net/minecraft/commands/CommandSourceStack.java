// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: here always a player, whose feedback goes to their chat. */
public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public MinecraftServer getServer() {
        return player.level().getServer();
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        // Never throws here, as the source is always a player.
        return player;
    }

    /** Operators have permission level 4, everyone else 0. */
    public boolean hasPermission(int level) {
        return (player.isOperator() ? 4 : 0) >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        player.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        player.sendSystemMessage(Component.literal("Error: " + message.getString()).withStyle(ChatFormatting.RED));
    }
}
