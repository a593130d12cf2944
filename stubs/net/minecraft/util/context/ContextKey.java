// Stand-in for net.minecraft.util.context.ContextKey (Minecraft).
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

public record ContextKey<T>(Identifier name) {
}
