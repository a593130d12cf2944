// Stand-in for net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent (NeoForge).
package net.neoforged.neoforge.client.renderstate;

import com.google.common.reflect.TypeToken;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderStateModifiersEvent extends Event implements IModBusEvent {
    private final List<EntityRenderer<?, ?>> renderers;

    public RegisterRenderStateModifiersEvent(List<EntityRenderer<?, ?>> renderers) {
        this.renderers = renderers;
    }

    /** Adds the modifier to every renderer of the token's class. */
    @SuppressWarnings("unchecked")
    public <E extends Entity, S extends EntityRenderState, R extends EntityRenderer<E, S>> void registerEntityModifier(
            TypeToken<R> rendererType, BiConsumer<E, S> modifier) {
        for (EntityRenderer<?, ?> renderer : renderers) {
            if (rendererType.getRawType().isInstance(renderer)) {
                ((EntityRenderer<E, S>) renderer).addModifier(modifier);
            }
        }
    }
}
