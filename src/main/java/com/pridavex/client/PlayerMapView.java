/*
 * Builds and draws a player-tracking map. prepare reads the stack's PlayerMapData, takes the
 * shared MapViews texture for its target and scale, and recenters it on the target, or on 0,0 when
 * the target can't be resolved. It then produces up to two markers in map pixel space, the holder
 * first. render draws the map through the map renderer and then each marker as a tinted sprite
 * quad. Marker positions depend on the view's origin at prepare time, so a Prepared is meant for
 * the frame it was built in.
 */
package com.pridavex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.pridavex.item.PlayerMapData;
import com.pridavex.item.PlayerMapItem;
import com.pridavex.target.TargetState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.data.AtlasIds;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public final class PlayerMapView {

    /**
     * x and y are in map pixels, 0..128 on the map; rotation is in degrees; size multiplies the
     * quad; color is ARGB.
     */
    public record Marker(Identifier sprite, float x, float y, float rotation, float size, int color) {}

    public record Prepared(MapViews.View view, List<Marker> markers) {}

    private static final Identifier PLAYER_SPRITE = Identifier.withDefaultNamespace("player");

    /**
     * The holder is clamped to 63 pixels from the center, one pixel inside the map's 64-pixel
     * half-width.
     */
    private static final float IN_RANGE = 63.0f;
    private static final float OFF_MAP_SIZE = 0.6f;

    private static final int TINT_NORMAL = 0xFFFFFFFF;
    private static final int TINT_NETHER = 0xFFFF4040;
    private static final int TINT_END = 0xFFE040FF;
    private static final int TINT_OFFLINE = 0xFF8C8C8C;
    private static final int TINT_HOLDER = 0xFF40E040;

    private PlayerMapView() {}

    public static @Nullable Prepared prepare(ItemStack stack, boolean withHolder, float partialTick) {
        PlayerMapData data = PlayerMapItem.getData(stack);
        if (data == null) {
            return null;
        }

        MapViews.View view = MapViews.get(data.target(), data.scale());
        // The float keeps sub-pixel marker positions in the divisions below.
        float blocksPerPixel = 1 << data.scale();
        List<Marker> markers = new ArrayList<>(2);

        ClientTargets.View target = ClientTargets.resolve(data.target(), partialTick);
        if (target != null) {
            view.centerOn(target.x(), target.z());
        } else {
            view.centerOn(0.0, 0.0);
        }

        LocalPlayer self = Minecraft.getInstance().player;
        // The holder marker is skipped when the viewer is the target, who already gets the target
        // marker.
        if (withHolder && self != null && !self.getUUID().equals(data.target())) {
            ClientTargets.View holder = ClientTargets.liveView(self, partialTick);
            if (holder != null) {
                markers.add(holderMarker(view, holder, blocksPerPixel));
            }
        }

        if (target != null) {
            // With origin 744 at scale 2, a target at x=1000 gives (1000-744)/4 = 64, the center
            // pixel.
            float x = (float) ((target.x() - view.originX()) / blocksPerPixel);
            float y = (float) ((target.z() - view.originZ()) / blocksPerPixel);
            markers.add(new Marker(PLAYER_SPRITE, x, y, target.yaw(), 1.0f, tint(target.state())));
        }

        return new Prepared(view, markers);
    }

    private static Marker holderMarker(MapViews.View view, ClientTargets.View holder, float blocksPerPixel) {
        float dx = (float) ((holder.x() - view.originX()) / blocksPerPixel) - 64.0f;
        float dy = (float) ((holder.z() - view.originZ()) / blocksPerPixel) - 64.0f;
        // The larger axis offset decides when the holder leaves the map. Scaling both by 63/reach
        // keeps the direction and pins the marker to the edge: dx=126, dy=30 gives k=0.5 and a
        // smaller marker at (127, 79).
        float reach = Math.max(Math.abs(dx), Math.abs(dy));
        if (reach <= IN_RANGE) {
            return new Marker(PLAYER_SPRITE, 64.0f + dx, 64.0f + dy, holder.yaw(), 1.0f, TINT_HOLDER);
        }
        float k = IN_RANGE / reach;
        return new Marker(PLAYER_SPRITE, 64.0f + dx * k, 64.0f + dy * k, holder.yaw(), OFF_MAP_SIZE, TINT_HOLDER);
    }

    private static int tint(TargetState state) {
        // The switch expression has no default, so a new TargetState constant fails to compile
        // until it gets a case here.
        return switch (state) {
            case OVERWORLD -> TINT_NORMAL;
            case NETHER -> TINT_NETHER;
            case END -> TINT_END;
            case OFFLINE -> TINT_OFFLINE;
        };
    }

    public static void render(Prepared map, PoseStack poseStack, SubmitNodeCollector collector, int light) {
        Minecraft.getInstance().getMapRenderer().render(map.view().renderState, poseStack, collector, false, light);

        // Marker sprites come from the map decorations atlas; PLAYER_SPRITE is the
        // default-namespace "player" entry.
        TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.MAP_DECORATIONS);
        int count = 0;
        for (Marker marker : map.markers()) {
            TextureAtlasSprite sprite = atlas.getSprite(marker.sprite());
            // Each marker gets a slightly different depth to avoid z-fighting.
            float z = count * -0.001f;
            int color = marker.color();
            poseStack.pushPose();
            // The small z offset keeps markers clear of the map surface they are drawn on.
            poseStack.translate(marker.x(), marker.y(), -0.02f);
            poseStack.rotateDegrees(Axis.ZP, marker.rotation());
            // The quad spans -1..1, so size 1 draws it 8 map pixels wide and the off-map size 0.6
            // draws it 4.8 wide.
            poseStack.scale(4.0f * marker.size(), 4.0f * marker.size(), 3.0f);
            poseStack.translate(-0.125f, 0.125f, 0.0f);
            // Each quad's UVs come from the sprite's corners in the atlas, with the marker tint
            // and the map's light on every vertex.
            collector.submitCustomGeometry(poseStack, RenderTypes.text(sprite.atlasLocation()), (pose, buffer) -> {
                buffer.addVertex(pose, -1.0f, 1.0f, z).setColor(color)
                        .setUv(sprite.getU0(), sprite.getV0()).setLight(light);
                buffer.addVertex(pose, 1.0f, 1.0f, z).setColor(color)
                        .setUv(sprite.getU1(), sprite.getV0()).setLight(light);
                buffer.addVertex(pose, 1.0f, -1.0f, z).setColor(color)
                        .setUv(sprite.getU1(), sprite.getV1()).setLight(light);
                buffer.addVertex(pose, -1.0f, -1.0f, z).setColor(color)
                        .setUv(sprite.getU0(), sprite.getV1()).setLight(light);
            });
            poseStack.popPose();
            count++;
        }
    }
}
