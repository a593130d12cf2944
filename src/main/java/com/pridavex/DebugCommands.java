/*
 * Registers a gamemaster-only /playermap command tree and the four static handlers its branches
 * call. The give, dump and compare handlers require the command source to be a player, and they
 * throw a syntax exception otherwise. Dump and compare read per-chunk colour arrays from the
 * server's TerrainStore into one reused buffer, and a return of 0 from the store marks a chunk as
 * never scanned. Stats keeps the previous call's counter readings in static fields, so each report
 * is a difference between two calls.
 */
package com.pridavex;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.pridavex.item.PlayerMapData;
import com.pridavex.item.PlayerMapItem;
import com.pridavex.target.TargetRegistry;
import com.pridavex.terrain.ServerTerrain;
import com.pridavex.terrain.TerrainColors;
import com.pridavex.terrain.TerrainStore;
import com.pridavex.terrain.TerrainSync;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Debug commands for the shared-terrain pipeline:
 *
 * <ul>
 *   <li>{@code /playermap give} gives a player map tracking the caller or a chosen player.</li>
 *   <li>{@code /playermap dump} writes the scanned terrain around the caller to a PNG in the
 *       world folder.</li>
 *   <li>{@code /playermap compare} compares a held vanilla filled map against our terrain over
 *       its footprint and reports agreement.</li>
 *   <li>{@code /playermap stats} reports scanning/sync throughput over the interval since the
 *       previous invocation.</li>
 * </ul>
 */
public final class DebugCommands {
    private DebugCommands() {}

    /**
     * The permission check applies to the whole tree. With no target, give uses the caller at
     * scale 0, and the scale argument is limited to 0..MAX_SCALE by its parser. When a target
     * selector matches several profiles, only the first one the iterator yields is used. Dump with
     * no radius takes the configured scan radius, and an explicit radius must be between 1 and 64.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("playermap")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .then(Commands.literal("give")
                        .executes(c -> {
                            // Throws a CommandSyntaxException when the source is not a player,
                            // such as the server console.
                            ServerPlayer self = c.getSource().getPlayerOrException();
                            return give(c.getSource(), new NameAndId(self.getGameProfile()), 0);
                        })
                        .then(Commands.argument("target", GameProfileArgument.gameProfile())
                                .executes(c -> give(c.getSource(),
                                        GameProfileArgument.getGameProfiles(c, "target").iterator().next(), 0))
                                .then(Commands.argument("scale",
                                        IntegerArgumentType.integer(0, PlayerMapData.MAX_SCALE))
                                        .executes(c -> give(c.getSource(),
                                                GameProfileArgument.getGameProfiles(c, "target").iterator().next(),
                                                IntegerArgumentType.getInteger(c, "scale"))))))
                .then(Commands.literal("dump")
                        .executes(c -> dump(c.getSource(), PridaVexConfig.SCAN_RADIUS_CHUNKS.getAsInt()))
                        .then(Commands.argument("radius", IntegerArgumentType.integer(1, 64))
                                .executes(c -> dump(c.getSource(), IntegerArgumentType.getInteger(c, "radius")))))
                .then(Commands.literal("compare")
                        .executes(c -> compare(c.getSource())))
                .then(Commands.literal("stats")
                        .executes(c -> stats(c.getSource())))
        );
    }

    // State for /playermap stats: a baseline is captured on one invocation and reported against
    // on the next, so numbers are over a period in which real gameplay happened.
    private static long statsTick = -1;
    /**
     * Cumulative counter readings from the last call; the next report subtracts these from the
     * fresh readings.
     */
    private static long statsScanned;
    private static long statsScanNanos;
    private static long statsSent;

    /**
     * The first call, or a call whose tick is not after the stored one, only records a baseline
     * and tells the caller to run it again. Example: a baseline at tick 1000 and a second call at
     * tick 1600 give 600 ticks, which is 30 s. The method returns 1 in both cases.
     */
    private static int stats(CommandSourceStack source) {
        ServerTerrain terrain = ServerTerrain.get(source.getServer());
        long tick = source.getServer().getTickCount();
        long scanned = terrain.scanner.chunksScanned();
        long scanNanos = terrain.scanner.scanNanos();
        long sent = terrain.sync.chunksSent();
        // Read on every call, including one that only starts a measurement.
        long maxTick = terrain.scanner.takeMaxTickNanos();

        // Also covers two calls in the same tick, where ticks would be 0 and every per-second and
        // per-tick figure would divide by zero.
        if (statsTick < 0 || tick <= statsTick) {
            source.sendSuccess(() -> Component.literal(
                    "Player Maps stats: measurement started. Run again later."), false);
        } else {
            long ticks = tick - statsTick;
            long dScanned = scanned - statsScanned;
            // Converts at the nominal 20 ticks per second, so this is game time and not wall-clock
            // time when the server lags.
            double seconds = ticks / 20.0;
            // Example: 2,000,000 ns of scanning over 40 chunks gives 2000 us / 40 = 50 us per
            // chunk. With no new chunks the value is reported as 0.
            double usPerChunk = dScanned == 0 ? 0
                    : (scanNanos - statsScanNanos) / 1_000.0 / dScanned;
            // Averaged over every tick in the interval, including ticks in which nothing was
            // scanned.
            double msPerTick = (scanNanos - statsScanNanos) / 1_000_000.0 / ticks;
            // Counted as 262 bytes per sent chunk, before network compression.
            double kbPerSecond = (sent - statsSent) * TerrainSync.CHUNK_BYTES / 1024.0 / seconds;
            // Tracked players and loaded regions are current values, not differences from the
            // baseline.
            int tracked = TargetRegistry.get(source.getServer()).trackedIds().size();
            String report = String.format(Locale.ROOT,
                    "Over %.0fs: scanned %d chunks (%.1f/s), %.1f us/chunk, scanner %.3f ms/tick avg,"
                            + " %.3f ms worst tick; sent %d chunks (%.1f KB/s before compression);"
                            + " %d tracked players; %d terrain regions loaded",
                    seconds, dScanned, dScanned / seconds, usPerChunk, msPerTick, maxTick / 1_000_000.0,
                    sent - statsSent, kbPerSecond, tracked, terrain.store.loadedRegionCount());
            source.sendSuccess(() -> Component.literal(report), false);
        }

        // Updated after every call, so each report covers the time since the previous call,
        // whether that call reported or only started a measurement.
        statsTick = tick;
        statsScanned = scanned;
        statsScanNanos = scanNanos;
        statsSent = sent;
        return 1;
    }

    /**
     * Returns the number of matching pixels (compared minus mismatched) as the command result.
     * Pixels that either side has never filled are counted as skipped.
     */
    private static int compare(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ItemStack held = player.getMainHandItem();
        MapItemSavedData vanilla = held.is(Items.FILLED_MAP)
                ? MapItem.getSavedData(held, player.level()) : null;
        if (vanilla == null) {
            source.sendFailure(Component.literal("Hold a filled vanilla map in your main hand."));
            return 0;
        }
        // The pixel-to-block mapping below assumes one pixel per block, which holds only at scale
        // 0.
        if (vanilla.scale != 0 || vanilla.dimension != Level.OVERWORLD) {
            source.sendFailure(Component.literal("The vanilla map must be an Overworld map at scale 0."));
            return 0;
        }

        TerrainStore store = ServerTerrain.get(source.getServer()).store;
        // Reused for each lookup, and each store.get call overwrites it.
        byte[] colors = new byte[TerrainColors.CHUNK_PIXELS];
        int compared = 0;
        int mismatched = 0;
        int skipped = 0;
        List<String> examples = new ArrayList<>();
        // Vanilla scale-0 image pixel (px, py) corresponds to world column (centerX - 64 + px).
        for (int py = 0; py < 128; py++) {
            for (int px = 0; px < 128; px++) {
                // Vanilla colours are a row-major array 128 pixels wide, and & 0xFF turns the
                // signed byte into a 0–255 packed id.
                int vanillaColor = vanilla.colors[px + py * 128] & 0xFF;
                // Example: with centerX 64, px 0 maps to world x 0 and px 127 maps to world x 127.
                int worldX = vanilla.centerX - 64 + px;
                int worldZ = vanilla.centerZ - 64 + py;
                // 0 is "never scanned" on ours and "unexplored" on theirs: not a comparable point.
                if (vanillaColor == 0
                        || store.get(new ChunkPos(worldX >> 4, worldZ >> 4), colors) == 0) {
                    skipped++;
                    continue;
                }
                // The index is row-major by z within the chunk. Arithmetic >> 4 and & 15 handle
                // negative coordinates: world x -1 lies in chunk -1 at local x 15.
                int ourColor = colors[(worldZ & 15) * 16 + (worldX & 15)] & 0xFF;
                compared++;
                if (ourColor != vanillaColor) {
                    mismatched++;
                    // Only the first five mismatches are kept for chat, while the mismatch count
                    // still includes all of them.
                    if (examples.size() < 5) {
                        examples.add(worldX + "," + worldZ + " (vanilla " + vanillaColor
                                + ", ours " + ourColor + ")");
                    }
                }
            }
        }
        // Effectively final copies are needed because the lambdas below cannot capture the loop
        // counters, which are reassigned.
        int c = compared;
        int m = mismatched;
        int sk = skipped;
        source.sendSuccess(() -> Component.literal(
                "Compared " + c + " pixels: " + m + " differ, " + sk + " skipped"), false);
        for (String example : examples) {
            source.sendSuccess(() -> Component.literal("  " + example), false);
        }
        return compared - mismatched;
    }

    /**
     * The image is (2r+1) chunks wide at 16 px each, so radius 8 gives 272 × 272. Rows follow z
     * and columns follow x, with the caller's chunk in the centre. Unscanned chunks and pixels
     * with base colour 0 stay at the image's initial all-zero value. The method returns the number
     * of scanned chunks found.
     */
    private static int dump(CommandSourceStack source, int radius) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        TerrainStore store = ServerTerrain.get(source.getServer()).store;
        ChunkPos center = player.chunkPosition();

        int size = (radius * 2 + 1) * 16;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        byte[] colors = new byte[TerrainColors.CHUNK_PIXELS];
        int scanned = 0;
        for (int dz = -radius; dz <= radius; dz++) {
            for (int dx = -radius; dx <= radius; dx++) {
                if (store.get(new ChunkPos(center.x() + dx, center.z() + dz), colors) == 0) {
                    continue;
                }
                scanned++;
                // Pixel offset of this chunk in the image; dx = -radius maps to 0.
                int ox = (dx + radius) * 16;
                int oz = (dz + radius) * 16;
                for (int i = 0; i < TerrainColors.CHUNK_PIXELS; i++) {
                    int packed = colors[i] & 0xFF;
                    // A packed id is base colour × 4 plus a brightness level, so ids 0–3 all mean
                    // base colour 0.
                    if (packed / 4 == 0) {
                        continue;
                    }
                    // Within the chunk, i & 15 is the local x and i >> 4 is the local z.
                    image.setRGB(ox + (i & 15), oz + (i >> 4), MapColor.getColorFromPackedId(packed));
                }
            }
        }

        // The name is fixed, so each dump writes over the previous one.
        Path file = source.getServer().getWorldPath(LevelResource.ROOT)
                .resolve("player_maps_dump.png").normalize();
        try {
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            source.sendFailure(Component.literal("Failed to write " + file + ": " + e.getMessage()));
            return 0;
        }
        // Example: radius 8 gives 17 × 17 = 289 chunks in the square.
        int total = (radius * 2 + 1) * (radius * 2 + 1);
        int found = scanned;
        source.sendSuccess(() -> Component.literal(
                "Wrote " + found + "/" + total + " scanned chunks to " + file), false);
        return scanned;
    }

    /**
     * The target is tracked first, then the map for the target is given to the caller. The target
     * does not need to be the caller.
     */
    private static int give(CommandSourceStack source, NameAndId target, int scale)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        TargetRegistry.get(source.getServer()).track(source.getServer(), target.id());
        ItemStack stack = PlayerMapItem.create(target.id(), target.name(), scale);
        player.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
        source.sendSuccess(() -> Component.translatable("commands.player_maps.give", target.name()), false);
        return 1;
    }
}
