/*
 * Drives a server from text lines. The constructor loads the mod's three entry classes through
 * ModLoader and creates a MinecraftServer on the given world folder. main then reads UTF-8 lines
 * from standard input and passes each one to run, until a stop line sets stopped or input ends.
 * run splits a line on whitespace and does one of two things: it runs the line as a slash command
 * from a named online player, or it picks a private helper by the first word, and that helper acts
 * on the server, a player or the overworld. Every helper reports by printing to System.out, so a
 * caller that captures the output can see what each line did.
 */
package com.pridavex.example;

import com.pridavex.PridaVex;
import com.pridavex.ServerEvents;
import com.pridavex.client.ClientSetup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.fml.ModLoader;

/**
 * Plays the host for Player Maps: loads the mod through the stand-in of NeoForge, starts the
 * stand-in server on a world folder and runs the lines typed on standard input.
 */
public final class PlayerMapsExample {
    private final MinecraftServer server;
    /**
     * Set only by the stop line; after that, run ignores every line and main's loop ends.
     */
    private boolean stopped;

    public PlayerMapsExample(Path world) {
        // The mod is loaded before the server is built, so the command list printed below already
        // includes whatever loading added.
        ModLoader.load(PridaVex.class, ServerEvents.class, ClientSetup.class);
        server = new MinecraftServer(world);
        System.out.println("Server started on " + server.getWorldPath(LevelResource.ROOT)
                + "; commands: " + server.getCommands().getDispatcher().rootLiterals());
    }

    public static void main(String[] args) throws IOException {
        // The first argument, if any, names the world folder; otherwise run/world, relative to the
        // working directory, is used.
        PlayerMapsExample example = new PlayerMapsExample(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // stopped is tested first so that, after a stop line, the loop ends without blocking on
        // another readLine.
        while (!example.stopped && (line = in.readLine()) != null) {
            example.run(line);
        }
        // Stops the server when input ends without a stop line; if stop already ran, run returns
        // at once because stopped is set.
        example.run("stop");
    }

    public MinecraftServer server() {
        return server;
    }

    /** Runs one line; a line it cannot read is answered with one message. */
    public void run(String line) {
        // Stripping first means words[0] is empty only for a blank line, and "  join A " splits
        // into [join, A].
        String[] words = line.strip().split("\\s+");
        // Blank lines, lines starting with #, and anything after stop are dropped without a
        // message.
        if (stopped || words[0].isEmpty() || words[0].startsWith("#")) {
            return;
        }
        try {
            // A second word starting with a slash marks a command typed as a player, so "A
            // /playermap give B" runs "/playermap give B" from A's command source.
            if (words.length > 1 && words[1].startsWith("/")) {
                ServerPlayer player = player(words[0]);
                if (player != null) {
                    // The command text is the stripped line without the leading name, stripped
                    // again so the slash comes first.
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(),
                            line.strip().substring(words[0].length()).strip());
                }
                // An offline name was already reported by player, so the line ends here either
                // way.
                return;
            }
            // A missing word raises ArrayIndexOutOfBoundsException and a bad number raises
            // NumberFormatException, and both are caught below; a bare "join" prints "Could not
            // read: join".
            switch (words[0]) {
                case "join" -> join(words[1]);
                case "leave" -> leave(words[1]);
                case "move" -> move(words);
                case "setblock" -> setBlock(words);
                // tick without a count advances one tick.
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "vanilla-map" -> vanillaMap(words[1]);
                case "select" -> select(words[1], Integer.parseInt(words[2]));
                // Any third word other than advanced gives the normal tooltip.
                case "tooltip" -> tooltip(words[1], words.length > 2 && words[2].equals("advanced"));
                case "frame-put" -> framePut(words[1]);
                case "draw" -> Minecraft.getInstance().renderFrame();
                case "save" -> {
                    server.saveAll();
                    System.out.println("Saved");
                }
                case "stop" -> {
                    server.stop();
                    stopped = true;
                    System.out.println("Stopped");
                }
                default -> System.out.println("Unknown line: " + line);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            System.out.println("Could not read: " + line);
        }
    }

    /**
     * Looks the name up among online players and prints a notice when it is absent, so callers
     * only need to return on null.
     */
    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            System.out.println("No player named " + name + " is online");
        }
        return player;
    }

    private void join(String name) {
        // A name that is already online is refused instead of creating a second player.
        if (server.getPlayerList().getPlayerByName(name) != null) {
            System.out.println(name + " is already online");
            return;
        }
        ServerPlayer player = server.join(name);
        System.out.println(name + " joined" + (player.isOperator() ? " as an operator, on this client" : ""));
    }

    private void leave(String name) {
        ServerPlayer player = player(name);
        if (player != null) {
            server.leave(player);
            System.out.println(name + " left");
        }
    }

    private void move(String[] words) {
        ServerPlayer player = player(words[1]);
        if (player == null) {
            return;
        }
        double x = Double.parseDouble(words[2]);
        double z = Double.parseDouble(words[3]);
        // An optional fifth word names a dimension in the minecraft namespace, as in "move B 5 5
        // the_nether"; without it the player stays in their current level.
        ServerLevel level = words.length > 4
                ? server.getLevel(ResourceKey.create(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace(words[4])))
                : player.level();
        if (level == null) {
            System.out.println("Unknown dimension: " + words[4]);
            return;
        }
        // Yaw is the sixth word if given, otherwise the player's current facing.
        float yaw = words.length > 5 ? Float.parseFloat(words[5]) : player.getYRot();
        // Places the player one block above the surface of the column at the floored coordinates,
        // but never below the level's minimum Y; x = -0.5 floors to column -1, not 0.
        int y = Math.max(level.surfaceY((int) Math.floor(x), (int) Math.floor(z)) + 1, level.getMinY());
        player.teleportTo(level, x, y, z, yaw);
        System.out.println(player.getGameProfile().name() + " is at " + x + ", " + y + ", " + z + " in "
                + level.dimension().location().getPath() + ", facing " + yaw);
    }

    private void setBlock(String[] words) {
        // The words are x, y, z and then a block name, and the block is always written to the
        // overworld, whatever dimension the players are in.
        Block block = Blocks.byName(words[4]);
        if (block == null) {
            System.out.println("Unknown block: " + words[4]);
            return;
        }
        BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
        server.overworld().setBlock(pos, block.defaultBlockState());
        System.out.println("Set " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " to " + block);
    }

    private void tick(int count) {
        // Ticks run one after another on this thread; a count of zero or less runs none and only
        // prints the current tick count.
        for (int i = 0; i < count; i++) {
            server.tickServer();
        }
        System.out.println("Tick " + server.getTickCount());
    }

    private void vanillaMap(String name) {
        ServerPlayer player = player(name);
        if (player != null) {
            Inventory inventory = player.getInventory();
            // Overwrites whatever is in the selected slot with a new vanilla map centred on the
            // player's x and z in their current level.
            inventory.setItem(inventory.getSelectedSlot(), MapItem.create(player.level(), player.getX(), player.getZ()));
            System.out.println(name + " holds " + player.getMainHandItem());
        }
    }

    private void select(String name, int slot) {
        ServerPlayer player = player(name);
        if (player == null) {
            return;
        }
        // Only hotbar slots 0 to 8 can be selected.
        if (slot < 0 || slot > 8) {
            System.out.println("A hotbar slot is 0 to 8");
            return;
        }
        player.getInventory().setSelectedSlot(slot);
        System.out.println(name + " holds " + player.getMainHandItem());
    }

    private void tooltip(String name, boolean advanced) {
        ServerPlayer player = player(name);
        if (player == null) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            System.out.println(name + " holds nothing");
            return;
        }
        List<?> lines = held.getTooltipLines(Item.TooltipContext.EMPTY, player,
                advanced ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL);
        // Each line is printed indented by two spaces, which is the form the tests match.
        lines.forEach(l -> System.out.println("  " + l));
    }

    private void framePut(String name) {
        ServerPlayer player = player(name);
        if (player == null) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            System.out.println(name + " holds nothing to put in a frame");
            return;
        }
        // The frame is built from the held stack at the player's position; the selected slot is
        // then set empty so the item leaves the hand.
        player.level().itemFrames.add(new ItemFrame(player.level(), player.getX(), player.getY(), player.getZ(), held));
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), ItemStack.EMPTY);
        System.out.println(name + " put " + held + " in an item frame");
    }
}
