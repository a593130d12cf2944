/*
 * Implements the player map item, whose stacks carry a PlayerMapData component naming the player
 * being tracked. create builds a bound stack, and getData reads the component back, returning null
 * for an unbound stack; the other methods branch on that null. When a bound map is crafted on the
 * server, the target's UUID goes to the server's TargetRegistry for tracking. The hover text shows
 * the target's name and zoom, and shows the raw UUID only in advanced mode.
 */
package com.pridavex.item;

import com.pridavex.target.TargetRegistry;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

import org.jspecify.annotations.Nullable;

/**
 * The player map item: a map showing a tracked player. What it shows is a
 * {@link PlayerMapData} component; without one the map is unbound.
 */
public class PlayerMapItem extends Item {
    public PlayerMapItem(Properties properties) {
        super(properties);
    }

    /**
     * Builds a single-item stack with the component already set; the name-tag recipe calls this
     * with scale 0 for a fresh map.
     */
    public static ItemStack create(UUID target, String targetName, int scale) {
        ItemStack stack = new ItemStack(ModItems.PLAYER_MAP.get());
        stack.set(ModComponents.PLAYER_MAP_DATA.get(), new PlayerMapData(target, targetName, scale));
        return stack;
    }

    @Nullable
    public static PlayerMapData getData(ItemStack stack) {
        return stack.get(ModComponents.PLAYER_MAP_DATA.get());
    }

    @Override
    public void onCraftedBy(ItemStack stack, Player player) {
        super.onCraftedBy(stack, player);
        PlayerMapData data = getData(stack);
        // The ServerLevel pattern check skips the client-side call, so only the server registers
        // tracking; a stack without data registers nothing.
        if (data != null && player.level() instanceof ServerLevel level) {
            TargetRegistry.get(level.getServer()).track(level.getServer(), data.target());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        PlayerMapData data = getData(stack);
        // A stack without the component shows a single red "unbound" line and none of the lines
        // below.
        if (data == null) {
            tooltip.accept(Component.translatable("item.player_maps.player_map.unbound")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        tooltip.accept(Component.translatable("item.player_maps.player_map.tracking", data.targetName())
                .withStyle(ChatFormatting.GRAY));
        // The scale shown is 2 to the power of scale, computed by a shift: scale 0 shows 1 and
        // scale 3 shows 8 (1 << 3).
        tooltip.accept(Component.translatable("filled_map.scale", 1 << data.scale())
                .withStyle(ChatFormatting.GRAY));
        // Shows the current zoom out of the cap, for example 2 of 4.
        tooltip.accept(Component.translatable("filled_map.level", data.scale(), PlayerMapData.MAX_SCALE)
                .withStyle(ChatFormatting.GRAY));
        if (flag.isAdvanced()) {
            tooltip.accept(Component.literal(data.target().toString()).withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
