// Stand-in for net.neoforged.fml.config.ModConfig (NeoForge): a registered config and its file.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId) {
    public static final List<ModConfig> CONFIGS = new ArrayList<>();

    public String fileName() {
        return modId + "-" + type.name().toLowerCase() + ".toml";
    }

    /** Reads each server config from the world's serverconfig folder, writing defaults where none exists. */
    public static void loadServerConfigs(Path folder) {
        for (ModConfig config : CONFIGS) {
            if (config.type == Type.SERVER) {
                config.spec.load(folder.resolve(config.fileName()));
            }
        }
    }

    public enum Type {
        SERVER
    }
}
