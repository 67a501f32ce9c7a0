/*
 * Draws each SpikeHider as one flat textured quad, cycling through 241 numbered PNG frames at 24
 * frames per second of the entity's tick count. A static block builds the frame locations once.
 * m_5478_ picks the current frame. m_7392_ scales the quad by 180, rotates it by an angle taken
 * from the camera's horizontal offset, and emits four vertices with that frame's texture. m_5523_
 * accepts the entity whenever it lies within 768 units of the camera.
 */
package com.selralin.test.client.renderer;

import com.selralin.test.entity.SpikeHider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class SpikeHiderRenderer extends EntityRenderer<SpikeHider> {

    private static final int FRAME_COUNT = 241; // 0000 - 0240
    private static final float FPS = 24.0F;
    /**
     * Filled once in the static block and shared by every renderer; m_5478_ only indexes it in the
     * range 0 to 240.
     */
    private static final ResourceLocation[] FRAMES = new ResourceLocation[FRAME_COUNT];
    private static final float SCALE = 180.0F;
    private static final double RENDER_DISTANCE = 768.0;
    /**
     * Kept squared so m_5523_ can compare without a square root: 768 squared is 589824.
     */
    private static final double RENDER_DISTANCE_SQUARED = RENDER_DISTANCE * RENDER_DISTANCE;

    static {
        for (int i = 0; i < FRAME_COUNT; i++) {
            // Pads to four digits, so frame 7 becomes "0007", matching the file names.
            String frameNumber = String.format("%04d", i);
            FRAMES[i] = ResourceLocation.fromNamespaceAndPath(
                    "venominus", // namespace
                    "textures/entity/spike_hider/spike_hider." + frameNumber + ".png" // path
            );
        }
    }

    public SpikeHiderRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 20.0F;
    }

    @Override
    public void m_7392_(SpikeHider entity, float entityYaw, float partialTicks, PoseStack poseStack, 
                        MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // The quad spans x from -1 to 1 and y from 0 to 2, so at scale 180 it is 360 wide and 360
        // tall, standing on the entity's position.
        poseStack.m_85841_(SCALE, SCALE, SCALE);

        // Camera billboard
        double dx = this.f_114476_.f_114358_.m_90583_().f_82479_ - entity.m_20185_();
        double dz = this.f_114476_.f_114358_.m_90583_().f_82481_ - entity.m_20189_();
        // Converts to degrees in (-180, 180]; a camera due +x gives dx > 0 and dz = 0, so angle 0
        // and a rotation of -90.
        float angle = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle - 90.0F));

        // The texture is looked up on each call, so the frame advances with the entity's tick
        // count.
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(m_5478_(entity)));
        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();

        // The vertices go top-left, top-right, bottom-right, bottom-left, with v = 0 at the top so
        // the image stays upright.
        vertexConsumer.m_252986_(matrix4f, -1.0F, 2.0F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        vertexConsumer.m_252986_(matrix4f, 1.0F, 2.0F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        vertexConsumer.m_252986_(matrix4f, 1.0F, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        vertexConsumer.m_252986_(matrix4f, -1.0F, 0.0F, 0.0F)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0F, 0.0F, 1.0F)
                .m_5752_();

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SpikeHider entity) {
        float time = entity.f_19797_;
        // Example: 250 ticks is 12.5 seconds, giving frame 300, which wraps to 59; the whole loop
        // lasts 241 / 24, about 10.04 seconds.
        float seconds = time / 20.0F;
        int frame = (int) (seconds * FPS);
        frame = frame % FRAME_COUNT;
        // A negative tick count gives a negative remainder, and adding FRAME_COUNT brings it back
        // into range.
        if (frame < 0) frame += FRAME_COUNT;
        return FRAMES[frame];
    }

    @Override
    public boolean m_6512_(SpikeHider entity) {
        return false;
    }

    @Override
    public boolean m_5523_(SpikeHider entity, Frustum frustum, double camX, double camY, double camZ) {
        double distanceX = entity.m_20185_() - camX;
        double distanceY = entity.m_20186_() - camY;
        double distanceZ = entity.m_20189_() - camZ;
        double distanceSquared = distanceX * distanceX + distanceY * distanceY + distanceZ * distanceZ;
        return distanceSquared <= RENDER_DISTANCE_SQUARED;
    }
}
