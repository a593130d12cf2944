// Stand-in for net.minecraft.resources.ResourceKey (Minecraft).
package net.minecraft.resources;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A location in a named registry. Interned: equal keys are the same instance, so == works. */
public final class ResourceKey<T> {
    private static final Map<Name, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();

    private final Identifier location;

    private ResourceKey(Identifier location) {
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> create(Identifier registryName, Identifier location) {
        return (ResourceKey<T>) INTERNED.computeIfAbsent(new Name(registryName, location),
                name -> new ResourceKey<>(name.location()));
    }

    /** Stored as the location's string; decoding returns the interned key. */
    public static <T> Codec<ResourceKey<T>> codec(Identifier registryName) {
        return Identifier.CODEC.xmap(location -> create(registryName, location), ResourceKey::location);
    }

    public Identifier location() {
        return location;
    }

    private record Name(Identifier registryName, Identifier location) {
    }
}
