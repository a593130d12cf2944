// Stand-in for net.minecraft.core.component.DataComponents (Minecraft): the vanilla components the mod and the stand-in use.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = DataComponentType.<Component>builder().build();
    /** The stand-in's map id is a plain index. */
    public static final DataComponentType<Integer> MAP_ID = DataComponentType.<Integer>builder().build();

    private DataComponents() {}
}
