// Stand-in for net.minecraft.world.item.component.TooltipDisplay (Minecraft).
package net.minecraft.world.item.component;

public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {}
}
