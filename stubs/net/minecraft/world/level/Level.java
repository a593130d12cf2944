// Stand-in for net.minecraft.world.level.Level (Minecraft).
package net.minecraft.world.level;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public abstract class Level {
    private static final Identifier DIMENSION = Identifier.withDefaultNamespace("dimension");

    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(DIMENSION);

    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public int getMinY() {
        // Fixed by dimension key here; Minecraft reads it from the dimension type, which data
        // packs can change.
        return dimension == OVERWORLD ? -64 : 0;
    }
}
