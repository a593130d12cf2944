// Stand-in for net.neoforged.neoforge.registries.DeferredRegister (NeoForge): entries are created when it is registered.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    /** Every entry created, by registry name, as the loading summary lists them. */
    public static final Map<Identifier, List<Identifier>> REGISTERED = new LinkedHashMap<>();

    private final Identifier registry;
    private final String namespace;
    private final List<DeferredHolder<T, ?>> entries = new ArrayList<>();

    private DeferredRegister(Identifier registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static DataComponents createDataComponents(Identifier registry, String namespace) {
        return new DataComponents(registry, namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    /**
     * The mod bus is ignored and each entry is created at once, in declaration order; a second
     * call builds and lists every entry again, where NeoForge throws.
     */
    public void register(IEventBus modBus) {
        for (DeferredHolder<T, ?> holder : entries) {
            holder.bind();
            REGISTERED.computeIfAbsent(registry, k -> new ArrayList<>()).add(holder.getId());
        }
    }

    <H extends DeferredHolder<T, ?>> H add(H holder) {
        entries.add(holder);
        return holder;
    }

    Identifier id(String name) {
        return Identifier.fromNamespaceAndPath(namespace, name);
    }

    public static class DataComponents extends DeferredRegister<DataComponentType<?>> {
        private DataComponents(Identifier registry, String namespace) {
            super(registry, namespace);
        }

        public <D> DeferredHolder<DataComponentType<?>, DataComponentType<D>> registerComponentType(
                String name, UnaryOperator<DataComponentType.Builder<D>> builder) {
            return add(new DeferredHolder<>(id(name), () -> builder.apply(DataComponentType.builder()).build()));
        }
    }

    public static class Items extends DeferredRegister<Item> {
        private Items(String namespace) {
            super(Identifier.withDefaultNamespace("item"), namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            Identifier id = id(name);
            return add(new DeferredItem<>(id, () -> factory.apply(new Item.Properties().setId(id))));
        }
    }
}
