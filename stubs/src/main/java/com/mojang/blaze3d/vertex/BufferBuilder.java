// Stand-in for Minecraft's BufferBuilder (records each finished vertex, position already transformed by the pose).
package com.mojang.blaze3d.vertex;

import java.util.List;

import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Records each finished vertex in a shared list, whereas Minecraft's BufferBuilder packs vertex
 * data into a byte buffer for upload.
 */
public class BufferBuilder implements VertexConsumer {
    public record Vertex(RenderType renderType, float x, float y, float z, int red, int green, int blue, int alpha,
                         float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
    }

    private final RenderType renderType;
    private final List<Vertex> out;
    private float x, y, z, u, v, normalX, normalY, normalZ;
    private int red = 255, green = 255, blue = 255, alpha = 255, overlay, light;

    public BufferBuilder(RenderType renderType, List<Vertex> out) {
        this.renderType = renderType;
        this.out = out;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f position = pose.transform(new Vector4f(x, y, z, 1.0F));
        this.x = position.x;
        this.y = position.y;
        this.z = position.z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        this.u = u;
        this.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        this.overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        this.light = light;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        this.normalX = x;
        this.normalY = y;
        this.normalZ = z;
        return this;
    }

    @Override
    public void m_5752_() {
        out.add(new Vertex(renderType, x, y, z, red, green, blue, alpha, u, v, overlay, light, normalX, normalY, normalZ));
    }
}
