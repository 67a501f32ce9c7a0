package com.selralin.test.client.renderer;

import com.selralin.test.client.StepShake;
import com.selralin.test.entity.TheSelralin;
import com.selralin.test.sound.ModSounds;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.joml.Matrix4f;

public class TheSelralinRenderer extends EntityRenderer<TheSelralin> {

    // Sistema de animação idle
    private static final int IDLE_FRAME_COUNT = 121;
    private static final float IDLE_FPS = 24.0f;
    private static final ResourceLocation[] IDLE_FRAMES;
    private static final ResourceLocation SEEKING_TEXTURE = ResourceLocation.fromNamespaceAndPath("venominus", "textures/entity/seeking_selralin.png");

    // Sistema de animação walking
    private static final int WALKING_FRAME_COUNT = 49;
    private static final float WALKING_FPS = 24.0f;
    private static final ResourceLocation[] WALKING_FRAMES;

    private static final int[] STEP_FRAMES = {
        1,  // Step 1
        24  // Step 2
    };

    static {
        // Inicializar frames idle
        IDLE_FRAMES = new ResourceLocation[IDLE_FRAME_COUNT];
        for (int i = 0; i < IDLE_FRAME_COUNT; i++) {
            String frameNumber = String.format("%04d", i);
            IDLE_FRAMES[i] = ResourceLocation.fromNamespaceAndPath("venominus", "textures/entity/fullbodystalker/full_body_stalker." + frameNumber + ".png");
        }

        // Inicializar frames walking
        WALKING_FRAMES = new ResourceLocation[WALKING_FRAME_COUNT];
        for (int i = 0; i < WALKING_FRAME_COUNT; i++) {
            String frameNumber = String.format("%04d", i);
            WALKING_FRAMES[i] = ResourceLocation.fromNamespaceAndPath("venominus", "textures/entity/thebloodbathwalking/thebloodbath_walking." + frameNumber + ".png");
        }
    }

    private int idleAnimationStartTick = -1;
    private int walkingAnimationStartTick = -1;
    private boolean wasMoving = false;
    private int lastStepFrame = -1;

    private static final double RENDER_DISTANCE = 960.0D;
    private static final double RENDER_DISTANCE_SQUARED = RENDER_DISTANCE * RENDER_DISTANCE;

    private static final float SCALE = 162.0F;

    public TheSelralinRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 20.0F; // raio da sombra
    }

    @Override
    public void m_7392_(TheSelralin entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Escala do sprite
        poseStack.m_85841_(SCALE, SCALE, SCALE);

        // Vetor entre câmera e entidade (XZ)
        double cameraX = this.f_114476_.f_114358_.m_90583_().f_82479_;
        double cameraZ = this.f_114476_.f_114358_.m_90583_().f_82481_;
        double entityX = entity.m_20185_();
        double entityZ = entity.m_20189_();

        double dx = cameraX - entityX;
        double dz = cameraZ - entityZ;
        float angle = (float)(Math.atan2(dz, dx) * 180.0D / Math.PI);

        // Rotação que **vira** a textura de costas para a câmera
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle - 90.0F));

        ResourceLocation texture = this.m_5478_(entity);
        VertexConsumer vertex = buffer.m_6299_(RenderType.m_110473_(texture));
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // y = 2.0 -> topo da imagem; y = 0.0 -> pés
        vertex.m_252986_(pose, -1.0F, 2.0F, 0.0F)
              .m_6122_(255, 255, 255, 255)
              .m_7421_(0.0F, 0.0F)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(packedLight)
              .m_5601_(0.0F, 0.0F, 1.0F)
              .m_5752_();

        vertex.m_252986_(pose, 1.0F, 2.0F, 0.0F)
              .m_6122_(255, 255, 255, 255)
              .m_7421_(1.0F, 0.0F)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(packedLight)
              .m_5601_(0.0F, 0.0F, 1.0F)
              .m_5752_();

        vertex.m_252986_(pose, 1.0F, 0.0F, 0.0F)
              .m_6122_(255, 255, 255, 255)
              .m_7421_(1.0F, 1.0F)
              .m_86008_(OverlayTexture.f_118083_)
              .m_85969_(packedLight)
              .m_5601_(0.0F, 0.0F, 1.0F)
              .m_5752_();

        vertex.m_252986_(pose, -1.0F, 0.0F, 0.0F)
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
    public ResourceLocation m_5478_(TheSelralin entity) {
        if (isSeeking(entity)) {
            return SEEKING_TEXTURE;
        } else {
            boolean moving = isMoving(entity);

            if (moving) {
                if (!wasMoving) {
                    walkingAnimationStartTick = entity.f_19797_;
                    lastStepFrame = -1;
                }
                wasMoving = true;
                return getWalkingFrame(entity);
            } else {
                if (wasMoving) {
                    idleAnimationStartTick = entity.f_19797_;
                }
                wasMoving = false;
                return getIdleFrame(entity);
            }
        }
    }

    private boolean isSeeking(TheSelralin entity) {
        return entity.getState() == TheSelralin.State.SEEKING;
    }

    private boolean isMoving(TheSelralin entity) {
        double motionX = entity.m_20184_().f_82479_;
        double motionZ = entity.m_20184_().f_82481_;
        double horizontalSpeed = motionX * motionX + motionZ * motionZ;

        return horizontalSpeed > 0.0001;
    }

    private ResourceLocation getIdleFrame(TheSelralin entity) {
        if (idleAnimationStartTick < 0) {
            idleAnimationStartTick = entity.f_19797_;
        }

        float elapsedTicks = entity.f_19797_ - idleAnimationStartTick;
        float seconds = elapsedTicks / 20.0f;
        int frame = (int)(seconds * IDLE_FPS);

        frame = frame % IDLE_FRAME_COUNT;
        if (frame < 0) frame += IDLE_FRAME_COUNT;

        return IDLE_FRAMES[frame];
    }

    private ResourceLocation getWalkingFrame(TheSelralin entity) {
        if (walkingAnimationStartTick < 0) {
            walkingAnimationStartTick = entity.f_19797_;
        }

        float elapsedTicks = entity.f_19797_ - walkingAnimationStartTick;
        float seconds = elapsedTicks / 20.0f;
        int frame = (int)(seconds * WALKING_FPS);

        frame = frame % WALKING_FRAME_COUNT;
        if (frame < 0) frame += WALKING_FRAME_COUNT;

        handleWalkingStep(entity, frame);

        return WALKING_FRAMES[frame];
    }

    /**
     * Monitora caminhada com proteção anti-repetição
     */
    private void handleWalkingStep(TheSelralin entity, int frame) {
        boolean isStepFrame = false;
        for (int stepFrame : STEP_FRAMES) {
            if (frame == stepFrame) {
                isStepFrame = true;
                break;
            }
        }

        if (!isStepFrame) {
            if (frame != lastStepFrame) {
                lastStepFrame = -1; // reseta trava
            }
            return;
        }

        // Som já tocou nesse frame
        if (lastStepFrame == frame) {
            return;
        }

        // Atualiza último frame válido
        lastStepFrame = frame;

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }

        boolean step2 = minecraft.f_91073_.f_46441_.m_188499_();
        SoundEvent sound = step2 ? ModSounds.SELRALIN_STEP2.get() : ModSounds.SELRALIN_STEP1.get();

        SimpleSoundInstance soundInstance = new SimpleSoundInstance(
            sound.m_11660_(),
            SoundSource.HOSTILE,
            12.0F,
            1.0F,
            minecraft.f_91073_.f_46441_,
            false,
            0,
            SoundInstance.Attenuation.LINEAR,
            entity.m_20185_(),
            entity.m_20186_(),
            entity.m_20189_(),
            false
        );

        minecraft.m_91106_().m_120367_(soundInstance);
        StepShake.triggerStep();
    }


    @Override
    public boolean m_5523_(TheSelralin entity, Frustum frustum, double camX, double camY, double camZ) {
        double distanceX = entity.m_20185_() - camX;
        double distanceY = entity.m_20186_() - camY;
        double distanceZ = entity.m_20189_() - camZ;

        double distanceSquared = distanceX * distanceX + distanceY * distanceY + distanceZ * distanceZ;

        return distanceSquared <= RENDER_DISTANCE_SQUARED;
    }

    @Override
    public boolean m_6512_(TheSelralin entity) {
        return false;
    }
}
