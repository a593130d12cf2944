package com.pridavex.item;

import com.pridavex.target.KnownPlayers;

import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Recipe rules for the player map: a name tag on a map creates one, a name tag retargets one,
 * a map clones one (2 items) and paper zooms one out.
 */
public final class PlayerMapRecipes {
    private PlayerMapRecipes() {}

    /**
     * A name tag may go in the top slot only for the name-tag-on-map pattern, where the map sits
     * below.
     */
    public static boolean fitsTopSlot(ItemStack stack) {
        return stack.getItem() instanceof PlayerMapItem || stack.is(Items.NAME_TAG);
    }

    /**
     * A name tag may go in the bottom slot for the retarget pattern; the table's own bottom slot
     * already takes the blank map and paper that clone and zoom a player map.
     */
    public static boolean fitsBottomSlot(ItemStack stack) {
        return stack.is(Items.NAME_TAG);
    }

    /**
     * True when either slot could start a pattern; result still returns EMPTY for non-matching
     * pairs.
     */
    public static boolean involves(ItemStack top, ItemStack bottom) {
        return top.getItem() instanceof PlayerMapItem || top.is(Items.NAME_TAG) || bottom.is(Items.NAME_TAG);
    }

    /**
     * The result of a two-slot craft, or EMPTY if the combination isn't one of the patterns.
     */
    public static ItemStack result(MinecraftServer server, ItemStack top, ItemStack bottom) {
        // Checked before reading map data because here top is a name tag and has no player map
        // component.
        if (top.is(Items.NAME_TAG) && bottom.is(Items.MAP)) {
            // A new map always starts at scale 0; an unknown or unnamed player gives no result.
            return resolve(server, top)
                    .map(player -> PlayerMapItem.create(player.id(), player.name(), 0))
                    .orElse(ItemStack.EMPTY);
        }
        PlayerMapData data = PlayerMapItem.getData(top);
        if (data == null) {
            return ItemStack.EMPTY; // top is a blank player map or a name tag
        }
        if (bottom.is(Items.NAME_TAG)) {
            return resolve(server, bottom).map(player -> {
                // Copying the top stack keeps its scale and any other components; only the target
                // changes.
                ItemStack result = top.copyWithCount(1);
                result.set(ModComponents.PLAYER_MAP_DATA.get(),
                        data.withTarget(player.id(), player.name()));
                return result;
            }).orElse(ItemStack.EMPTY);
        }
        if (bottom.is(Items.MAP)) {
            // Cloning yields two identical maps, consuming the blank map as the second copy.
            return top.copyWithCount(2);
        }
        // Paper on a fully zoomed map gives EMPTY instead of an unchanged copy.
        if (bottom.is(Items.PAPER) && data.scale() < PlayerMapData.MAX_SCALE) {
            ItemStack result = top.copyWithCount(1);
            result.set(ModComponents.PLAYER_MAP_DATA.get(), data.zoomedOut());
            return result;
        }
        return ItemStack.EMPTY;
    }

    private static Optional<NameAndId> resolve(MinecraftServer server, ItemStack nameTag) {
        // A name tag without a custom name cannot match a player.
        Component name = nameTag.get(DataComponents.CUSTOM_NAME);
        if (name == null) {
            return Optional.empty();
        }
        // Surrounding whitespace in the tag name is ignored before lookup.
        return KnownPlayers.get(server).byName(name.getString().trim());
    }
}
