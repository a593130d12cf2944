// Stand-in for net.minecraft.core.registries.Registries (Minecraft): registry names.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;

public final class Registries {
    /**
     * An Identifier here; the real constant is a registry ResourceKey.
     */
    public static final Identifier DATA_COMPONENT_TYPE = Identifier.withDefaultNamespace("data_component_type");

    private Registries() {}
}
