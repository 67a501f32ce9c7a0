package com.selralin.test.client.renderer;

import com.selralin.test.client.StepShake;
import com.selralin.test.entity.MountainSelralin;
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

public class MountainSelralinRenderer extends EntityRenderer<MountainSelralin> {

    private static final ResourceLocation CAMOUFLAGED_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "venominus",
            "textures/entity/mountain_selralin.png"
    );
    private static final ResourceLocation IDLE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "venominus",
            "textures/entity/fullbodystalker/full_body_stalker.0000.png"
    );

    private static final int RISING_FRAME_COUNT = 123; // 01 - 123
    private static final ResourceLocation[] RISING_FRAMES = new ResourceLocation[RISING_FRAME_COUNT];

    private static final int WALKING_FRAME_COUNT = 49; // 0000 - 0048
    private static final float WALKING_FPS = 24.0F; // Same speed as Full Body Stalker
    private static final ResourceLocation[] WALKING_FRAMES = new ResourceLocation[WALKING_FRAME_COUNT];

    private static final int[] STEP_FRAMES = {1, 24};

    private int lastStepFrame = -1;

    private static final float SCALE = 162.0F;
    private static final float CHASE_VERTICAL_OFFSET = -20.0F;

    static {
        for (int i = 0; i < RISING_FRAME_COUNT; i++) {
            int frame = i + 1; // 01 - 123
            String name;
            if (frame < 10) {
                name = "mountain_rise_0" + frame;
            } else {
                name = "mountain_rise_" + frame;
            }

            RISING_FRAMES[i] = ResourceLocation.fromNamespaceAndPath(
                    "venominus",
                    "textures/entity/rising/" + name + ".png"
            );
        }
        for (int i = 0; i < WALKING_FRAME_COUNT; i++) {
            String frameNumber = String.format("%04d", i);
            WALKING_FRAMES[i] = ResourceLocation.fromNamespaceAndPath(
                    "venominus",
                    "textures/entity/mountainwalking/mountain_walking." + frameNumber + ".png"
            );
        }
    }

    public MountainSelralinRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 20.0F;
    }

    @Override
    public void m_7392_(MountainSelralin entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        if (entity.getState() == MountainSelralin.State.CHASING) {
            poseStack.m_85837_(0.0D, CHASE_VERTICAL_OFFSET, 0.0D);
        }
        poseStack.m_85841_(SCALE, SCALE, SCALE);

        double dx = this.f_114476_.f_114358_.m_90583_().f_82479_ - entity.m_20185_();
        double dz = this.f_114476_.f_114358_.m_90583_().f_82481_ - entity.m_20189_();
        float angle = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle - 90.0F));

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(m_5478_(entity)));
        Matrix4f matrix4f = poseStack.m_85850_().m_252922_();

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
    public ResourceLocation m_5478_(MountainSelralin entity) {
        return switch (entity.getState()) {
            case CAMOUFLAGED -> CAMOUFLAGED_TEXTURE;
            case RISING -> getRiseFrame(entity);
            case CHASING -> isMoving(entity) ? getWalkingFrame(entity) : IDLE_TEXTURE;
        };
    }

    private boolean isMoving(MountainSelralin entity) {
        double motionX = entity.m_20184_().f_82479_;
        double motionZ = entity.m_20184_().f_82481_;
        double horizontalSpeed = motionX * motionX + motionZ * motionZ;
        return horizontalSpeed > 0.0001;
    }

    private ResourceLocation getRiseFrame(MountainSelralin entity) {
        int timer = entity.getRisingTimer();
        int frame = (int) ((timer / 80.0F) * RISING_FRAME_COUNT);
        if (frame < 0) {
            frame = 0;
        }
        if (frame >= RISING_FRAME_COUNT) {
            frame = RISING_FRAME_COUNT - 1;
        }
        return RISING_FRAMES[frame];
    }

    private ResourceLocation getWalkingFrame(MountainSelralin entity) {
        float time = entity.f_19797_;
        float seconds = time / 20.0F;
        int frame = (int) (seconds * WALKING_FPS);
        frame %= WALKING_FRAME_COUNT;
        if (frame < 0) {
            frame += WALKING_FRAME_COUNT;
        }
        handleWalkingStep(entity, frame);
        return WALKING_FRAMES[frame];
    }

    private void handleWalkingStep(MountainSelralin entity, int frame) {
        boolean isStepFrame = false; // Mountain_selralin step frames
        for (int stepFrame : STEP_FRAMES) {
            if (frame == stepFrame) {
                isStepFrame = true;
                break;
            }
        }

        if (!isStepFrame) {
            if (frame != lastStepFrame) {
                lastStepFrame = -1;
            }
            return;
        }

        if (lastStepFrame == frame) {
            return;
        }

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
    public boolean m_6512_(MountainSelralin entity) {
        return false;
    }

    @Override
    public boolean m_5523_(MountainSelralin entity, Frustum frustum,
                           double camX, double camY, double camZ) {
        double distanceX = entity.m_20185_() - camX;
        double distanceY = entity.m_20186_() - camY;
        double distanceZ = entity.m_20189_() - camZ;
        double distanceSquared = distanceX * distanceX + distanceY * distanceY + distanceZ * distanceZ;
        return distanceSquared <= 768.0 * 768.0;
    }
}
