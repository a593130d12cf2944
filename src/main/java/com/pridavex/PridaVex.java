/*
 * Mod entry point. It registers the server config spec, then the data component and item registers
 * on the mod event bus, and adds the debug command registration to the game event bus.
 */
package com.pridavex;

import com.pridavex.item.ModComponents;
import com.pridavex.item.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

@Mod(PridaVex.MOD_ID)
public class PridaVex {
    public static final String MOD_ID = "player_maps";

    public PridaVex(IEventBus modEventBus, ModContainer modContainer) {
        // The SERVER config type means these values belong to the running server or world.
        modContainer.registerConfig(ModConfig.Type.SERVER, PridaVexConfig.SPEC);
        ModComponents.COMPONENTS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        // Debug commands (/playermap ...), including an in-world terrain dump for verification.
        NeoForge.EVENT_BUS.addListener(DebugCommands::register);
    }
}
