// Stand-in for net.minecraft.world.item.Items (Minecraft): the vanilla items the mod names.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item FILLED_MAP = register("filled_map", MapItem::new);
    /**
     * A plain Item here, while Minecraft's map is an EmptyMapItem.
     */
    public static final Item MAP = register("map", Item::new);
    public static final Item PAPER = register("paper", Item::new);
    public static final Item NAME_TAG = register("name_tag", Item::new);

    private Items() {}

    private static Item register(String name, Function<Item.Properties, Item> factory) {
        return factory.apply(new Item.Properties().setId(Identifier.withDefaultNamespace(name)));
    }
}
