/*
 * Registers the player map item in the "player_maps" namespace; PlayerMapItem.create builds its
 * stacks from PLAYER_MAP.get().
 */
package com.pridavex.item;

import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("player_maps");

    public static final DeferredItem<PlayerMapItem> PLAYER_MAP = ITEMS.registerItem("player_map", PlayerMapItem::new);
}
