/*
 * Owns one 128×128 texture per target player and scale, painted from ClientTerrain colors.
 * centerOn snaps the center to the pixel grid and registers the covered area with ClientTerrain.
 * It repaints only when the origin moves or the terrain generation changes. The texture's
 * registered location goes into renderState for the map renderer, and clear releases every texture
 * on logout.
 */
package com.pridavex.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.state.MapRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.MapColor;

public final class MapViews {

    public static final class View {
        private final DynamicTexture texture;
        public final MapRenderState renderState = new MapRenderState();
        private final int scale;
        private boolean composed;
        /**
         * Records which ClientTerrain generation the current pixels were painted from.
         */
        private int composedGeneration;
        private int originX;
        private int originZ;

        private View(int scale) {
            this.scale = scale;
            // nextId is never reset, so texture names stay unique even across clear.
            int id = nextId++;
            this.texture = new DynamicTexture(() -> "Player Map view " + id, 128, 128, true);
            Identifier location = Identifier.fromNamespaceAndPath("player_maps", "map/view_" + id);
            Minecraft.getInstance().getTextureManager().register(location, this.texture);
            this.renderState.texture = location;
        }

        public void centerOn(double x, double z) {
            int blocksPerPixel = 1 << scale;
            // With scale 2 (4 blocks per pixel) and x=1000: 1000>>2 = 250, times 4 = 1000, minus
            // 256 gives origin 744. The span is 512, so x=1000 lands on pixel 64.
            int newOriginX = (Mth.floor(x) >> scale) * blocksPerPixel - 64 * blocksPerPixel;
            int newOriginZ = (Mth.floor(z) >> scale) * blocksPerPixel - 64 * blocksPerPixel;
            int span = 128 * blocksPerPixel;
            // This is called on every frame, even without a repaint, so the regions stay marked as
            // in use and tick keeps requesting them.
            ClientTerrain.want(newOriginX, newOriginZ, newOriginX + span - 1, newOriginZ + span - 1);

            if (!composed
                    || newOriginX != originX
                    || newOriginZ != originZ
                    || composedGeneration != ClientTerrain.generation()) {
                this.originX = newOriginX;
                this.originZ = newOriginZ;
                this.composedGeneration = ClientTerrain.generation();
                compose();
                composed = true;
            }
        }

        public int originX() {
            return originX;
        }

        public int originZ() {
            return originZ;
        }

        private void compose() {
            NativeImage pixels = texture.getPixels();
            int blocksPerPixel = 1 << scale;
            // half puts the sample at a pixel's middle block; at scale 0 it is 0 and the block
            // itself is sampled.
            int half = blocksPerPixel / 2;
            for (int py = 0; py < 128; py++) {
                int z = originZ + py * blocksPerPixel + half;
                for (int px = 0; px < 128; px++) {
                    int x = originX + px * blocksPerPixel;
                    if (blocksPerPixel > 1) {
                        // Alternate the sample column by one block in a checkerboard pattern.
                        x += half - ((px + py) & 1);
                    }
                    int packed = ClientTerrain.packedAt(x, z);
                    // Color id 0 stays transparent.
                    pixels.setPixel(px, py, packed >> 2 == 0 ? 0 : MapColor.getColorFromPackedId(packed));
                }
            }
            // Pixels are edited in memory and pushed to the GPU once, after the whole image is
            // set.
            texture.upload();
        }
    }

    private record Key(UUID target, int scale) {}

    private static final Map<Key, View> VIEWS = new HashMap<>();
    private static int nextId;

    private MapViews() {}

    public static View get(UUID target, int scale) {
        // Views are shared by every map with the same target and scale; the texture is made and
        // registered only on first request.
        return VIEWS.computeIfAbsent(new Key(target, scale), k -> new View(k.scale()));
    }

    public static void clear() {
        for (View view : VIEWS.values()) {
            // Textures are released before the views are dropped, so none stays registered.
            Minecraft.getInstance().getTextureManager().release(view.renderState.texture);
        }
        VIEWS.clear();
    }
}
