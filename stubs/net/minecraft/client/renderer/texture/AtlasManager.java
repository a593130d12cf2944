// Stand-in for net.minecraft.client.renderer.texture.AtlasManager (Minecraft).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class AtlasManager {
    /**
     * Never throws: any atlas id gives a new atlas under textures/atlas.
     */
    public TextureAtlas getAtlasOrThrow(Identifier atlas) {
        return new TextureAtlas(Identifier.fromNamespaceAndPath(atlas.getNamespace(), "textures/atlas/" + atlas.getPath() + ".png"));
    }
}
