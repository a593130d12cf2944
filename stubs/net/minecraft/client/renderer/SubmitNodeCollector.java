// Stand-in for net.minecraft.client.renderer.SubmitNodeCollector (Minecraft): prints each submitted quad.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * submitCustomGeometry runs the renderer at once into a recording buffer and prints each quad,
 * instead of queueing it for drawing; UV and light are dropped. Until beginMap is called, toMap is
 * the identity, so positions print in screen space.
 */
public class SubmitNodeCollector {
    private final Matrix4f toMap = new Matrix4f();

    /** Later quads are reported in the space of this map pose, where the map spans 0 to 128. */
    void beginMap(Matrix4f mapPose) {
        toMap.set(mapPose).invert();
    }

    /** Prints the quad as its centre and width in map pixels and its colour. */
    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        Quad quad = new Quad();
        renderer.render(poseStack.last(), quad);
        Vector3f centre = new Vector3f();
        quad.vertices.forEach(centre::add);
        centre.div(quad.vertices.size());
        float size = quad.vertices.get(0).distance(quad.vertices.get(1));
        System.out.printf(Locale.ROOT, "  marker at %.1f, %.1f size %.1f colour %08X%n", centre.x, centre.y, size, quad.color);
    }

    private final class Quad implements VertexConsumer {
        final List<Vector3f> vertices = new ArrayList<>();
        int color;

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            Vector3f screen = pose.pose().transformPosition(x, y, z, new Vector3f());
            vertices.add(toMap.transformPosition(screen));
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            color = argb;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer setLight(int packedLight) {
            return this;
        }
    }

    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
