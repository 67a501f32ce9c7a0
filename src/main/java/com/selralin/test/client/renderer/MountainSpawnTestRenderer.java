/*
 * Entity renderer for the mountain spawn test entity. It draws the same 2-by-2 billboard scaled
 * 162 times, turned about the vertical axis to face the camera, fully opaque and lit by the light
 * value passed in. It needs no translation because the pose already sits at the entity. After the
 * quad it calls the base renderer, whose name-tag step is refused by m_6512_.
 */
package com.selralin.test.client.renderer;

import com.selralin.test.entity.MountainSpawnTest;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Mountain Spawn Test Renderer
 *
 * Previews where a Mountain Selralin would stand: the camouflaged mountain billboard,
 * same texture and scale as MountainSelralinRenderer.
 */
public class MountainSpawnTestRenderer extends EntityRenderer<MountainSpawnTest> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("venominus",
                    "textures/entity/mountain_selralin.png");

    /**
     * The 2-by-2 quad scaled by this value stands 324 blocks tall.
     */
    private static final float SCALE = 162f; // Same as MountainSelralin

    public MountainSpawnTestRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F; // No shadow for the preview
    }

    @Override
    public void m_7392_(MountainSpawnTest entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // The pose given to an entity renderer is already at the entity's position, so only scale
        // and rotation are applied here.
        poseStack.m_85841_(SCALE, SCALE, SCALE);

        // Face the camera (billboard)
        double dx = this.f_114476_.f_114358_.m_90583_().f_82479_ - entity.m_20185_();
        double dz = this.f_114476_.f_114358_.m_90583_().f_82481_ - entity.m_20189_();
        // The angle comes from the horizontal camera-to-entity offset alone, so the billboard
        // turns only about the vertical axis.
        float angle = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle - 90.0F));

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(m_5478_(entity)));
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // Full alpha and the caller's packedLight, so this figure darkens with its surroundings,
        // unlike the full-bright tracker billboard.
        vertexConsumer.m_252986_(pose, -1.0f, 2f, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(0.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(pose, 1.0f, 2f, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(1.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(pose, 1.0f, 0.0f, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(1.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        vertexConsumer.m_252986_(pose, -1.0f, 0.0f, 0.0f).m_6122_(255, 255, 255, 255).m_7421_(0.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(packedLight).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();

        // The pop comes before the super call, so the base renderer works in the unscaled pose
        // rather than one magnified 162 times.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MountainSpawnTest entity) {
        return TEXTURE;
    }

    @Override
    public boolean m_6512_(MountainSpawnTest entity) {
        // Never show the "TheSelralin" name tag
        return false;
    }
}
