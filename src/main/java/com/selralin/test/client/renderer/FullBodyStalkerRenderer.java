/*
 * Draws the entity as one flat textured rectangle, 162 times its base size, that turns
 * horizontally to face the camera and sits 12 blocks below the entity's position. The matrix
 * pushed at the start of the render method is popped before the inherited render runs, so the base
 * class works on the untouched stack. Whether the entity is drawn at all is left to
 * SelralinRenderManager.
 */
package com.selralin.test.client.renderer;

import com.selralin.test.client.SelralinRenderManager;
import com.selralin.test.entity.FullBodyStalker;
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

public class FullBodyStalkerRenderer extends EntityRenderer<FullBodyStalker> {
    
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("venominus", "textures/entity/full_body_stalker.png");
    /**
     * Turns the 2 by 2 local quad drawn below into a 324 by 324 block surface.
     */
    private static final float SCALE = 162.0F;
    private static final double VERTICAL_OFFSET = -12.0;
    
    public FullBodyStalkerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 20.0F; // Radio de la sombra
    }
    
    @Override
    public void m_7392_(FullBodyStalker entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Bajamos el modelo 12 bloques
        poseStack.m_85837_(0.0, VERTICAL_OFFSET, 0.0);

        // Aplicar escala
        poseStack.m_85841_(SCALE, SCALE, SCALE);
        
        // Hacer que siempre mire a la cámara (efecto ilusorio)
        double dx = this.f_114476_.f_114358_.m_90583_().f_82479_ - entity.m_20185_();
        double dz = this.f_114476_.f_114358_.m_90583_().f_82481_ - entity.m_20189_();
        // Bearing from the entity to the camera in degrees, using only x and z, so camera height
        // never tilts the quad. For example, a camera straight along +x gives 0 and a rotation of
        // -90, and one along +z gives 90 and -180.
        float angle = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI));
        
        // Rotar la "pared" para que siempre mire a la cámara
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle - 90.0F));
        
        // Obtener el VertexConsumer para renderizar con textura
        VertexConsumer vertexconsumer = buffer.m_6299_(RenderType.m_110452_(TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        int overlay = OverlayTexture.f_118083_;
        int red = 255, green = 255, blue = 255, alpha = 255;
        
        // Local extents: x runs from -1 to 1 and y from 0 to 2, so after scaling the bottom edge
        // stays at the 12 block offset and the top is 312 blocks above the entity.
        float size = 1.0F;
        float height = 2.0F;

        // Renderizar la textura como un cuadro plano y opaco
        vertexconsumer.m_252986_(matrix, -size, height, 0.0F).m_6122_(red, green, blue, alpha).m_7421_(0, 0).m_86008_(overlay).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexconsumer.m_252986_(matrix, size, height, 0.0F).m_6122_(red, green, blue, alpha).m_7421_(1, 0).m_86008_(overlay).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexconsumer.m_252986_(matrix, size, 0.0F, 0.0F).m_6122_(red, green, blue, alpha).m_7421_(1, 1).m_86008_(overlay).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexconsumer.m_252986_(matrix, -size, 0.0F, 0.0F).m_6122_(red, green, blue, alpha).m_7421_(0, 1).m_86008_(overlay).m_85969_(packedLight).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }
    
    @Override
    public ResourceLocation m_5478_(FullBodyStalker entity) {
        return TEXTURE;
    }
    
    @Override
    public boolean m_6512_(FullBodyStalker entity) {
        return false;
    }
    
    /**
     * The frustum and camera coordinates are not used, so the result does not depend on where the
     * camera points.
     */
    @Override
    public boolean m_5523_(FullBodyStalker livingEntity, Frustum camera, double camX, double camY, double camZ) {
        // Usar el sistema centralizado para forzar el renderizado
        return SelralinRenderManager.shouldForceRender(livingEntity);
    }
}
