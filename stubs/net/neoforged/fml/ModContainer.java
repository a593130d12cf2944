// Stand-in for net.neoforged.fml.ModContainer (NeoForge).
package net.neoforged.fml;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig.CONFIGS.add(new ModConfig(type, spec, modId));
    }
}
