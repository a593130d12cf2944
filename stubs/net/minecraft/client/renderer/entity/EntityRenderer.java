// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer (Minecraft): keeps the render state modifiers.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<E extends Entity, S extends EntityRenderState> {
    private final List<BiConsumer<E, S>> modifiers = new ArrayList<>();

    public void addModifier(BiConsumer<E, S> modifier) {
        modifiers.add(modifier);
    }

    protected void runModifiers(E entity, S state) {
        modifiers.forEach(m -> m.accept(entity, state));
    }
}
