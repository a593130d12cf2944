// Stand-in for net.minecraft.commands.arguments.GameProfileArgument (Minecraft).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;

/** A player name argument, resolved to a profile when the command runs. */
public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    @Override
    public String parse(String word) {
        // Takes only a plain name; Minecraft's argument also accepts selectors matching several
        // players.
        return word;
    }

    /** An online player first, then the server's name cache. */
    public static Collection<NameAndId> getGameProfiles(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        MinecraftServer server = context.getSource().getServer();
        ServerPlayer online = server.getPlayerList().getPlayerByName(playerName);
        if (online != null) {
            return List.of(new NameAndId(online.getGameProfile()));
        }
        Optional<NameAndId> cached = server.services().nameToIdCache().get(playerName);
        if (cached.isPresent()) {
            return List.of(cached.get());
        }
        throw new CommandSyntaxException("Unknown player: " + playerName);
    }
}
