// Stand-in for Minecraft's MultiBufferSource (hands out a vertex consumer per render type; BufferSource records them).
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        // Every vertex drawn through this source, in order (cleared by Minecraft.renderFrame at the start of a frame).
        public final List<BufferBuilder.Vertex> vertices = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new BufferBuilder(renderType, vertices);
        }
    }
}
