// Stand-in for net.minecraft.world.item.Item (Minecraft).
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;

public class Item {
    private final Identifier id;

    public Item(Properties properties) {
        this.id = properties.id;
    }

    public Component getName() {
        return Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }

    public void onCraftedBy(ItemStack stack, Player player) {
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return id.toString();
    }

    public static class Properties {
        Identifier id;

        public Properties setId(Identifier id) {
            this.id = id;
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }
}
