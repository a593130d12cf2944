// Stand-in for net.neoforged.fml.ModLoader (NeoForge): constructs a mod, registers its subscribers and posts the registration events.
package net.neoforged.fml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {}

    /**
     * Loads the mod once per process. This process runs a client, so client subscribers are
     * registered too.
     */
    public static void load(Class<?> modClass, Class<?>... subscribers) {
        if (loaded) {
            return;
        }
        loaded = true;
        String modId = modClass.getAnnotation(Mod.class).value();
        Component.loadLanguage("minecraft");
        Component.loadLanguage(modId);
        IEventBus modBus = BusBuilder.builder().build();
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(modId));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + modId, e);
        }
        // The caller names the subscriber classes, and their EventBusSubscriber sides are not
        // checked; NeoForge finds them by scanning and skips those for other sides.
        for (Class<?> subscriber : subscribers) {
            for (Method method : subscriber.getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                    subscribe(modBus, method.getParameterTypes()[0].asSubclass(Event.class), method);
                }
            }
        }
        // Only these three mod bus events are posted; NeoForge posts many more during loading,
        // such as setup events.
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterClientPayloadHandlersEvent());
        modBus.post(new RegisterRenderStateModifiersEvent(Minecraft.getInstance().entityRenderers()));

        System.out.println("Loaded mod " + modId);
        DeferredRegister.REGISTERED.forEach((registry, ids) -> System.out.println("  " + registry + ": " + ids));
        ModConfig.CONFIGS.forEach(config -> System.out.println("  config: " + config.fileName()));
        PayloadRegistrar.REGISTERED.forEach(payload -> System.out.println("  payload: " + payload));
    }

    /** A mod bus event goes to the mod bus, any other to the game bus. */
    private static <T extends Event> void subscribe(IEventBus modBus, Class<T> type, Method method) {
        IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
        Consumer<T> listener = event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        };
        bus.addListener(type, listener);
    }
}
