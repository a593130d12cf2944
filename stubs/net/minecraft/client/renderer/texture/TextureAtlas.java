// Stand-in for net.minecraft.client.renderer.texture.TextureAtlas (Minecraft): every sprite spans the whole atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final Identifier location;

    public TextureAtlas(Identifier location) {
        this.location = location;
    }

    public TextureAtlasSprite getSprite(Identifier sprite) {
        return new TextureAtlasSprite(location, 0.0f, 1.0f, 0.0f, 1.0f);
    }
}
