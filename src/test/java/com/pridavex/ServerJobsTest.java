/*
 * Exercises the server side through Host and through direct calls. The tests cover what loading
 * registers, how the server config reaches the scanner, the give command and its errors, tooltips,
 * the cartography recipes, target tracking across dimensions, logout and restart, and the
 * known-players name index. Each test uses a fresh temporary world. Restart tests open a second
 * Host on the same folder after the first has closed, so anything checked afterwards must have
 * been written to the folder by the first server.
 */
package com.pridavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pridavex.client.ClientTargets;
import com.pridavex.item.ModComponents;
import com.pridavex.item.ModItems;
import com.pridavex.item.PlayerMapData;
import com.pridavex.item.PlayerMapItem;
import com.pridavex.item.PlayerMapRecipes;
import com.pridavex.network.TargetPositionsPayload;
import com.pridavex.target.KnownPlayers;
import com.pridavex.target.TargetRegistry;
import com.pridavex.target.TargetState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerJobsTest {
    @TempDir
    Path world;

    @Test
    void loadingRegistersItemComponentConfigCommandAndPayloads() {
        try (Host host = new Host(world)) {
            Identifier map = Identifier.fromNamespaceAndPath("player_maps", "player_map");
            // DeferredRegister.REGISTERED maps a registry id to the ids registered into it;
            // exactly player_maps:player_map goes into both the item and the data component
            // registries.
            assertEquals(List.of(map), DeferredRegister.REGISTERED.get(Identifier.withDefaultNamespace("item")));
            assertEquals(List.of(map), DeferredRegister.REGISTERED.get(Identifier.withDefaultNamespace("data_component_type")));
            assertNotNull(ModComponents.PLAYER_MAP_DATA.get());
            // Loading writes a default server config file when the world has none.
            assertTrue(Files.exists(world.resolve("serverconfig/player_maps-server.toml")));
            assertEquals(Set.of("playermap"), host.server.getCommands().getDispatcher().rootLiterals());
            // Counts the registered payload descriptions ending in "protocol 1"; three are
            // expected.
            assertEquals(3, PayloadRegistrar.REGISTERED.stream().filter(p -> p.endsWith("protocol 1")).count());
        }
    }

    @Test
    void serverConfigDrivesTheScanner() {
        // 13 is the number of chunk offsets with x² + z² ≤ 4 (5 + 3 + 3 + 1 + 1), out of the 9 by
        // 9 = 81 chunks that a dump of radius 4 covers.
        try (Host host = Host.withConfig(world, "[scanning]", "scanRadiusChunks = 2")) {
            String out = host.run("join A", "A /playermap give", "tick 20", "A /playermap dump 4");
            assertTrue(out.contains("Wrote 13/81 scanned chunks"), out);
        }
    }

    @Test
    void giveTracksTheTargetAndRefusesBadInput() {
        try (Host host = new Host(world)) {
            // Besides A's valid give, the lines test three refusals: B's give, level 9 (outside 0
            // to 4), and the unknown player Nobody.
            String out = host.run("join A", "join B", "A /playermap give B 3", "B /playermap give",
                    "A /playermap give B 9", "A /playermap give Nobody");
            UUID b = host.player("B").getUUID();
            assertTrue(out.contains("[A] Gave a player map tracking B"), out);
            // The map lands in the giver's main hand and records the target's id, name and level
            // 3.
            assertEquals(new PlayerMapData(b, "B", 3), PlayerMapItem.getData(host.player("A").getMainHandItem()));
            assertTrue(TargetRegistry.get(host.server).trackedIds().contains(b));
            assertTrue(out.contains("[B] Error: Unknown or incomplete command"), out);
            assertTrue(out.contains("[A] Error: Integer must be between 0 and 4, found 9"), out);
            assertTrue(out.contains("[A] Error: Unknown player: Nobody"), out);
        }
    }

    @Test
    void tooltipShowsTargetScaleAndAdvancedIdAndACraftedMapTracks() {
        try (Host host = new Host(world)) {
            String out = host.run("join A", "join B", "A /playermap give B 3", "tooltip A advanced", "tooltip A");
            UUID b = host.player("B").getUUID();
            // The advanced tooltip adds the target's UUID as its last line; level 3 reads "Scaling
            // at 1:8", which is 2 to the power 3.
            assertTrue(out.contains("  Player Map\n  Tracking B\n  Scaling at 1:8\n  (Level 3/4)\n  " + b
                    + "\n  Player Map\n  Tracking B\n  Scaling at 1:8\n  (Level 3/4)\n"), out);
            ItemStack unbound = new ItemStack(ModItems.PLAYER_MAP.get());
            assertEquals("Unbound: tracks nobody",
                    unbound.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).get(1).getString());
            UUID c = UUID.randomUUID();
            // C never joined, so only onCraftedBy can have added C's id to the tracked set.
            ItemStack crafted = PlayerMapItem.create(c, "C", 0);
            crafted.getItem().onCraftedBy(crafted, host.player("A"));
            assertTrue(TargetRegistry.get(host.server).trackedIds().contains(c));
        }
    }

    @Test
    void recipesMakeRetargetCloneAndZoomMapsFromKnownPlayers() {
        try (Host host = new Host(world)) {
            host.run("join Alice", "join Bob");
            MinecraftServer server = host.server;
            UUID alice = host.player("Alice").getUUID();
            UUID bob = host.player("Bob").getUUID();
            // The tag's name has spaces and mixed case, yet it still resolves to Bob.
            ItemStack tag = named(" bOB ");
            // A name tag over an empty map makes a new level-0 map of the named player.
            ItemStack made = PlayerMapRecipes.result(server, tag, new ItemStack(Items.MAP));
            assertEquals(new PlayerMapData(bob, "Bob", 0), PlayerMapItem.getData(made));
            ItemStack full = PlayerMapItem.create(alice, "Alice", 4);
            // A tag over a bound map retargets it and keeps its level, here 4.
            assertEquals(new PlayerMapData(bob, "Bob", 4), PlayerMapItem.getData(PlayerMapRecipes.result(server, full, tag)));
            ItemStack copies = PlayerMapRecipes.result(server, made, new ItemStack(Items.MAP));
            // A bound map with an empty map clones it: the result is 2 maps with the same data.
            assertEquals(2, copies.getCount());
            assertEquals(PlayerMapItem.getData(made), PlayerMapItem.getData(copies));
            // Paper raises the level by one, 0 to 1; at level 4 paper gives nothing.
            assertEquals(1, PlayerMapItem.getData(PlayerMapRecipes.result(server, made, new ItemStack(Items.PAPER))).scale());
            assertTrue(PlayerMapRecipes.result(server, full, new ItemStack(Items.PAPER)).isEmpty());
            // Carol never joined, and a tag without a name names nobody, so both give empty
            // results.
            assertTrue(PlayerMapRecipes.result(server, named("Carol"), new ItemStack(Items.MAP)).isEmpty());
            assertTrue(PlayerMapRecipes.result(server, new ItemStack(Items.NAME_TAG), new ItemStack(Items.MAP)).isEmpty());
            assertTrue(PlayerMapRecipes.fitsTopSlot(tag) && PlayerMapRecipes.fitsTopSlot(made));
            // A bound map fits the top slot but not the bottom; a name tag fits both.
            assertTrue(PlayerMapRecipes.fitsBottomSlot(tag) && !PlayerMapRecipes.fitsBottomSlot(made));
            assertTrue(PlayerMapRecipes.involves(made, new ItemStack(Items.PAPER))
                    && !PlayerMapRecipes.involves(new ItemStack(Items.MAP), new ItemStack(Items.PAPER)));
        }
    }

    private static ItemStack named(String name) {
        ItemStack tag = new ItemStack(Items.NAME_TAG);
        tag.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return tag;
    }

    @Test
    void trackingFollowsDimensionsAndOfflineAndSurvivesARestart() {
        UUID b;
        try (Host host = new Host(world)) {
            // B moves to the nether at 100, -50, facing 90.
            host.run("join A", "join B", "A /playermap give B", "move B 100 -50 the_nether 90", "tick 4");
            b = host.player("B").getUUID();
            TargetRegistry registry = TargetRegistry.get(host.server);
            // The entry holds 800, -400, eight times the nether coordinates, with state NETHER.
            assertEquals(List.of(new TargetPositionsPayload.Entry(b, 800, -400, 90, TargetState.NETHER)),
                    registry.snapshot().entries());
            assertEquals(TargetState.NETHER, ClientTargets.resolve(b, 1).state());
            host.run("move B 5 7 overworld", "tick 1", "move B 0 0 the_end", "tick 1");
            // In the end the entry keeps B's last overworld position, 5, 7, with state END.
            assertEquals(List.of(new TargetPositionsPayload.Entry(b, 5, 7, 90, TargetState.END)), registry.snapshot().entries());
            host.run("leave B", "tick 1");
            // After logout the entry stays, with state OFFLINE.
            assertEquals(TargetState.OFFLINE, registry.snapshot().entries().get(0).state());
        }
        try (Host host = new Host(world)) {
            host.run("join A");
            // The joining client has the positions at once, before any tick.
            assertEquals(new ClientTargets.View(5, 7, 90, TargetState.OFFLINE), ClientTargets.resolve(b, 1));
        }
    }

    @Test
    void knownPlayersIgnoreCaseFollowRenamesAndAreKeptAndSeeded() throws Exception {
        UUID bob;
        try (Host host = new Host(world)) {
            host.run("join Bob");
            bob = host.player("Bob").getUUID();
            KnownPlayers known = KnownPlayers.get(host.server);
            // byName ignores case, so "bOB" finds Bob.
            assertEquals(bob, known.byName("bOB").orElseThrow().id());
            // Adding Bob's id under a new name removes the old name from the index.
            known.add(new NameAndId(bob, "Robert"));
            assertTrue(known.byName("bob").isEmpty());
        }
        try (Host host = new Host(world)) {
            // The renamed entry survives a restart.
            assertEquals(bob, KnownPlayers.get(host.server).byName("ROBERT").orElseThrow().id());
        }
        // With the saved index deleted, the next start has to rebuild it.
        Files.delete(world.resolve("data/player_maps/known_players.json"));
        try (Host host = new Host(world)) {
            // Seeded from playerdata through the name cache, which still knows the old name.
            assertEquals(new NameAndId(bob, "Bob"), KnownPlayers.get(host.server).byName("bob").orElseThrow());
        }
    }
}
