// Stand-in for net.minecraft.client.renderer.texture.TextureManager (Minecraft).
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    public void register(Identifier location, DynamicTexture texture) {
        textures.put(location, texture);
    }

    public void release(Identifier location) {
        textures.remove(location);
    }

    /**
     * Gives null for a location that is not registered, where the real manager loads a texture
     * instead.
     */
    public @Nullable DynamicTexture getTexture(Identifier location) {
        return textures.get(location);
    }

    public int size() {
        return textures.size();
    }
}
