package com.selralin.test.client.renderer;

import com.selralin.test.client.SelralinRenderManager;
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

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Mountain Selralin Renderer
 * 
 * This renderer handles the rendering of the Mountain Selralin entity during three states:
 * 1. CAMOUFLAGED - Shows static camouflaged texture
 * 2. RISING - Shows 123-frame animation from rising folder
 * 3. CHASING - Shows walking animation (49 frames) when moving, idle.png when stationary
 */
public class MountainSelralinRenderer extends EntityRenderer<MountainSelralin> {
    // Texture locations
    private static final ResourceLocation CAMOUFLAGED_TEXTURE = 
            ResourceLocation.fromNamespaceAndPath("venominus",
                    "textures/entity/mountain_selralin.png");
    private static final ResourceLocation IDLE_TEXTURE = 
            ResourceLocation.fromNamespaceAndPath("venominus",
                    "textures/entity/idle.png");
    
    // Rising animation
    private static final int RISING_FRAME_COUNT = 123; // Total frames in rising animation
    /**
     * Frame files are numbered from 1 and padded to two digits: index 0 loads mountain_rise_01,
     * index 8 mountain_rise_09, index 122 mountain_rise_123.
     */
    private static final ResourceLocation[] RISING_FRAMES = new ResourceLocation[RISING_FRAME_COUNT];
    static {
        for (int i = 0; i < RISING_FRAME_COUNT; i++) {
            int frame = i + 1; // Frames are numbered starting from 1
            String name;
            if (frame < 10) {
                name = "mountain_rise_0" + frame;
            } else {
                name = "mountain_rise_" + frame;
            }
            RISING_FRAMES[i] = ResourceLocation.fromNamespaceAndPath("venominus",
                    "textures/entity/rising/" + name + ".png");
        }
    }
    
    // Walking animation
    private static final int WALKING_FRAME_COUNT = 49; // Total frames in walking animation
    /**
     * At 20 ticks per second this is 1.2 frames per tick, so one 49-frame walk cycle takes about
     * 41 ticks.
     */
    private static final float WALKING_FPS = 24; // Frames per second
    private static final ResourceLocation[] WALKING_FRAMES = new ResourceLocation[WALKING_FRAME_COUNT];
    static {
        for (int i = 0; i < WALKING_FRAME_COUNT; i++) {
            // Zero-based and padded to four digits: mountain_walking.0000 to
            // mountain_walking.0048.
            String frameNumber = String.format("%04d", i);
            WALKING_FRAMES[i] = ResourceLocation.fromNamespaceAndPath("venominus",
                    "textures/entity/mountainwalking/mountain_walking." + frameNumber + ".png");
        }
    }

    // Walking frames that trigger a step sound and camera shake
    // Same logic as TheSelralinRenderer
    private static final int[] STEP_FRAMES = {1, 24};
    private final Map<MountainSelralin, Integer> lastStepFrame = new WeakHashMap<>(); // Kept per entity: one renderer draws all of them

    private static final float SCALE = 162f; // Same as TheSelralin
    private static final float CHASE_VERTICAL_OFFSET = -20f; // Move mountain selralin DOWN by 20 blocks

    public MountainSelralinRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Make shadow very large since mountain is massive
        this.f_114477_ = 20.0F; // Extra large shadow
    }

    @Override
    public void m_7392_(MountainSelralin entity, float entityYaw, float partialTicks, PoseStack poseStack, 
                        MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Apply vertical offset directly to pose stack while chasing
        if (entity.getState() == MountainSelralin.State.CHASING) {
            // This runs before the scale below, so the offset stays 20 blocks rather than being
            // multiplied by SCALE. The other states draw at the entity's own height.
            poseStack.m_85837_(0, CHASE_VERTICAL_OFFSET, 0);
        }
        
        // The quad spans -1..1 across and 0..2 up, so at SCALE 162 it is 324 blocks wide and 324
        // tall.
        poseStack.m_85841_(SCALE, SCALE, SCALE);
        
        // Face the player (Billboard behavior)
        double dx = this.f_114476_.f_114358_.m_90583_().f_82479_ - entity.m_20185_();
        double dz = this.f_114476_.f_114358_.m_90583_().f_82481_ - entity.m_20189_();
        // Only X and Z enter the angle, so the quad turns about the vertical axis and stays
        // upright however high the camera is.
        float angle = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI));
        
        // Rotate to face the camera (same as TheSelralin)
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle - 90.0F));

        // Get the correct texture based on state
        ResourceLocation currentTexture = m_5478_(entity);

        // Draw the billboard quad
        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(currentTexture));
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // Vertex 1: Top-Left
        vertexConsumer.m_252986_(pose, -1.0f, 2f, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0f, 0.0f, 1.0f)
                .m_5752_();

        // Vertex 2: Top-Right
        vertexConsumer.m_252986_(pose, 1.0f, 2f, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0f, 0.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0f, 0.0f, 1.0f)
                .m_5752_();

        // Vertex 3: Bottom-Right
        vertexConsumer.m_252986_(pose, 1.0f, 0.0f, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(1.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0f, 0.0f, 1.0f)
                .m_5752_();

        // Vertex 4: Bottom-Left
        vertexConsumer.m_252986_(pose, -1.0f, 0.0f, 0.0f)
                .m_6122_(255, 255, 255, 255)
                .m_7421_(0.0f, 1.0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_5601_(0.0f, 0.0f, 1.0f)
                .m_5752_();

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MountainSelralin entity) {
        MountainSelralin.State state = entity.getState();
        
        ResourceLocation textureLocation;
        
        switch (state) {
            case CAMOUFLAGED:
                // Static camouflaged texture
                textureLocation = CAMOUFLAGED_TEXTURE;
                break;
                
            case RISING:
                // Animated rising sequence
                textureLocation = getRiseFrame(entity);
                break;
                
            case CHASING:
                // Walking animation when moving, idle when stationary
                if (isMoving(entity)) {
                    textureLocation = getWalkingFrame(entity);
                } else {
                    textureLocation = IDLE_TEXTURE;
                }
                break;
                
            default:
                // Every State constant needs a case here, or rendering throws.
                throw new IllegalStateException("Unknown state: " + state);
        }
        
        return textureLocation;
    }

    /**
     * Check if the entity is currently moving horizontally
     */
    private boolean isMoving(MountainSelralin entity) {
        double motionX = entity.m_20184_().f_82479_;
        double motionZ = entity.m_20184_().f_82481_;

        // Use a threshold to avoid detecting tiny movements as movement
        double horizontalSpeed = motionX * motionX + motionZ * motionZ;
        // The threshold is on squared speed: 0.0001 means 0.01 blocks per tick horizontally.
        // Vertical motion is ignored.
        return horizontalSpeed > 0.0001;
    }

    /**
     * Get the appropriate rise frame based on the rising timer
     * Maps an 80-tick rise onto the 123 rising frames
     */
    private ResourceLocation getRiseFrame(MountainSelralin entity) {
        int timer = entity.getRisingTimer();
        
        // Map the timer range 0-80 to frames 0-122 (123 frames)
        int frame = (int)((timer / 80f) * RISING_FRAME_COUNT);
        
        // Clamp to valid range
        if (frame < 0) frame = 0;
        if (frame >= RISING_FRAME_COUNT) frame = RISING_FRAME_COUNT - 1;
        
        return RISING_FRAMES[frame];
    }

    /**
     * Get the appropriate walking animation frame based on age
     */
    private ResourceLocation getWalkingFrame(MountainSelralin entity) {
        // Walking animation speed is set by WALKING_FPS
        float time = entity.f_19797_;
        // This is driven by the entity's f_19797_ count rather than a per-chase start, so walking
        // can begin mid-cycle. At 100 ticks: 5 seconds, 120 frames, 120 mod 49 = frame 22.
        float seconds = time / 20.0f; // Convert ticks to seconds
        int frame = (int)(seconds * WALKING_FPS);
        
        frame = frame % WALKING_FRAME_COUNT;
        // Java's % keeps the sign, so a negative count is shifted back into 0..48.
        if (frame < 0) frame += WALKING_FRAME_COUNT;

        handleWalkingStep(entity, frame);
        return WALKING_FRAMES[frame];
    }

    /**
     * Trigger walking sounds and screen shake at configured frames
     */
    private void handleWalkingStep(MountainSelralin entity, int frame) {
        // Steps fall on frames 1 and 24, twice per 49-frame cycle. Render can run several times
        // per tick, so without the mark in lastStepFrame each step would sound on every drawn
        // frame.
        boolean isStepFrame = false;
        for (int stepFrame : STEP_FRAMES) {
            // Ticks scaled by 1.2 skip every sixth frame number: a skipped step frame gives its step on the next one
            if (frame == stepFrame || frame == stepFrame + 1) {
                frame = stepFrame;
                isStepFrame = true;
                break;
            }
        }

        if (!isStepFrame) {
            if (frame != lastStepFrame.getOrDefault(entity, -1)) {
                // Leaving the step frames clears the mark, so the same step frame sounds again on
                // the next cycle.
                lastStepFrame.put(entity, -1);
            }
            return;
        }

        // Frames 1 and 2 both map to 1 above, so a step frame that lasts several renders, or moves
        // on to its neighbour, sounds only once.
        if (lastStepFrame.getOrDefault(entity, -1) == frame) {
            return;
        }
        
        lastStepFrame.put(entity, frame);

        // Play step sound and trigger camera shake
        Minecraft minecraft = Minecraft.m_91087_();
        // The mark is already stored, so a step skipped here while f_91074_ or f_91073_ is null is
        // not retried.
        if (minecraft.f_91074_ != null && minecraft.f_91073_ != null) {
            // Choose between step1 and step2 randomly
            boolean step2 = minecraft.f_91073_.f_46441_.m_188499_();
            SoundEvent stepSound = step2 ?
                    ModSounds.SELRALIN_STEP2.get() :
                    ModSounds.SELRALIN_STEP1.get();

            // Create a sound instance at the entity's location
            // This fades with distance via LINEAR attenuation
            SimpleSoundInstance soundInstance = new SimpleSoundInstance(
                    stepSound.m_11660_(),
                    SoundSource.HOSTILE,
                    12.0F, // Volume - loud, imposing footsteps
                    1.0F, // Pitch
                    minecraft.f_91073_.f_46441_,
                    false, // Not looping - we play it every step
                    0, // Delay
                    SoundInstance.Attenuation.LINEAR,
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    false // Not relative
            );

            minecraft.m_91106_().m_120367_(soundInstance);

            // Trigger camera shake
            StepShake.triggerStep();
        }
    }

    
    @Override
    public boolean m_6512_(MountainSelralin entity) {
        // Never show a name tag
        return false;
    }

    /**
     * The frustum and camera coordinates are ignored; visibility rests on SelralinRenderManager
     * alone.
     */
    @Override
    public boolean m_5523_(MountainSelralin entity, Frustum frustum, double camX, double camY, double camZ) {
        // Culling is decided by SelralinRenderManager
        return SelralinRenderManager.shouldForceRender(entity);
    }
}
