/*
 * Declares the deferred registry for data component types in the "player_maps" namespace and
 * registers the one component that stores a PlayerMapData on item stacks.
 */
package com.pridavex.item;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModComponents {
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "player_maps");

    /**
     * Persistent, so the value is saved with the stack through CODEC, and network-synchronized, so
     * clients receive it through STREAM_CODEC; get() on this holder is only valid once
     * registration has run.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PlayerMapData>> PLAYER_MAP_DATA =
            COMPONENTS.registerComponentType("player_map", b -> b
                    .persistent(PlayerMapData.CODEC)
                    .networkSynchronized(PlayerMapData.STREAM_CODEC));
}
