// Stand-in for net.neoforged.neoforge.registries.DeferredItem (NeoForge).
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> {
    DeferredItem(Identifier id, Supplier<? extends T> factory) {
        super(id, factory);
    }
}
