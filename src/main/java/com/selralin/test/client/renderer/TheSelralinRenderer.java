package com.selralin.test.client.renderer;

import com.selralin.test.client.SelralinRenderManager;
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

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Selralin Renderer
 *
 * This renderer handles the rendering of the Selralin entity in three states:
 * 1. Seeking - uses 220-frame animation from seeking_selralin folder
 * 2. Idle (when stationary) - uses static idle.png texture
 * 3. Walking (when moving) - uses 49-frame animation from thebloodbathwalking folder
 */
public class TheSelralinRenderer extends EntityRenderer<TheSelralin> {
    // Idle texture - shown when not moving
    private static final ResourceLocation IDLE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("venominus",
                    "textures/entity/idle.png");

    // Seeking animation
    private static final int SEEKING_FRAME_COUNT = 220; // Total frames in seeking animation
    private static final float SEEKING_FPS = 24; // Frames per second for seeking animation
    private static final ResourceLocation[] SEEKING_FRAMES = new ResourceLocation[SEEKING_FRAME_COUNT];
    static {
        for (int i = 0; i < SEEKING_FRAME_COUNT; i++) {
            // Zero-based and padded to four digits: the_selralin_seeking.0000 to
            // the_selralin_seeking.0219.
            String frameNumber = String.format("%04d", i);
            SEEKING_FRAMES[i] = ResourceLocation.fromNamespaceAndPath("venominus",
                    "textures/entity/seeking_selralin/the_selralin_seeking." + frameNumber + ".png");
        }
    }

    // Walking animation
    private static final int WALKING_FRAME_COUNT = 49; // Total frames in walking animation
    /**
     * At 20 ticks per second this is 1.2 frames per tick, so a 49-frame cycle lasts about 41
     * ticks.
     */
    private static final float WALKING_FPS = 24; // Frames per second

    // Kept per entity: one renderer draws all of them in the same frame
    private final Map<TheSelralin, Integer> walkingAnimationStartTick = new WeakHashMap<>(); // Track when walking animation started
    /**
     * Holds the moving flag from the previous texture lookup. A change from false to true restarts
     * the walk cycle.
     */
    private final Map<TheSelralin, Boolean> wasMoving = new WeakHashMap<>(); // Track previous movement state

    // 49 frames: thebloodbath_walking.0000 to thebloodbath_walking.0048
    private static final ResourceLocation[] WALKING_FRAMES = new ResourceLocation[WALKING_FRAME_COUNT];
    static {
        for (int i = 0; i < WALKING_FRAME_COUNT; i++) {
            String frameNumber = String.format("%04d", i);
            WALKING_FRAMES[i] = ResourceLocation.fromNamespaceAndPath("venominus",
                    "textures/entity/thebloodbathwalking/thebloodbath_walking." + frameNumber + ".png");
        }
    }

    // Walking frames that trigger a step sound and camera shake
    private static final int[] STEP_FRAMES = {1, 24};
    /**
     * Holds -1, or the step frame last sounded for each entity.
     */
    private final Map<TheSelralin, Integer> lastStepFrame = new WeakHashMap<>();

    // Render distance in blocks
    private static final double RENDER_DISTANCE = 960.0;

    // Squared render distance
    private static final double RENDER_DISTANCE_SQUARED = RENDER_DISTANCE * RENDER_DISTANCE; // 921600.0

    private static final float SCALE = 162f; // LARGE for visibility

    public TheSelralinRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Make shadow very large since character is massive
        this.f_114477_ = 20.0F; // Much larger shadow
    }

    /**
     * Main render method - handles getting the correct texture and drawing the billboard
     */
    @Override
    public void m_7392_(TheSelralin entity, float entityYaw, float partialTicks, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // No vertical offset here. The quad spans -1..1 by 0..2, so at SCALE 162 it is 324 blocks
        // wide and 324 tall.
        poseStack.m_85841_(SCALE, SCALE, SCALE);

        // Face the player (Billboard behavior)
        double cameraX = this.f_114476_.f_114358_.m_90583_().f_82479_;
        double cameraZ = this.f_114476_.f_114358_.m_90583_().f_82481_;

        double entityX = entity.m_20185_();
        double entityZ = entity.m_20189_();

        // Calculate rotation to face the camera
        double dx = cameraX - entityX;
        double dz = cameraZ - entityZ;
        // Only X and Z enter the angle, so the quad turns about the vertical axis and stays
        // upright.
        float angle = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI);

        // Rotate to face the camera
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

    /**
     * Get the correct texture based on state and whether entity is moving
     * Seeking animation first, otherwise idle texture when stationary, walking animation when moving
     */
    @Override
    public ResourceLocation m_5478_(TheSelralin entity) {
        // Check if entity is in SEEKING state first (highest priority)
        if (isSeeking(entity)) {
            // Seeking takes priority and skips the wasMoving update, so the flag from before
            // seeking decides whether walking restarts afterwards. Passing 0.0f means the frame
            // only changes on whole ticks.
            return getSeekingFrame(entity, 0.0f);
        }

        if (isMoving(entity)) {
            // Walking animation when moving
            // Reset animation when starting to move
            if (!wasMoving.getOrDefault(entity, false)) {
                // Recording the start here makes each new walk begin at frame 0. Clearing the mark
                // lets its first step frame sound.
                walkingAnimationStartTick.put(entity, entity.f_19797_);
                lastStepFrame.put(entity, -1); // Reset step tracking
            }
            wasMoving.put(entity, true);

            return getWalkingFrame(entity);
        } else {
            // Idle texture when not moving
            wasMoving.put(entity, false);
            return IDLE_TEXTURE;
        }
    }

    /**
     * Get the seeking animation frame, holding on the last frame at the end
     *
     * @param entity The entity being rendered
     * @param partialTicks Interpolation between ticks
     */
    private ResourceLocation getSeekingFrame(TheSelralin entity, float partialTicks) {
        // Use interpolated time
        float elapsedTicks = entity.getSeekingTimer() + partialTicks;
        float seconds = elapsedTicks / 20.0f; // Convert ticks to seconds
        // Seeking timer 100 gives 5 seconds and frame 120. From timer 183 on, the frame reaches
        // 219 and holds there.
        int frame = (int)(seconds * SEEKING_FPS);

        // Clamp frame to valid range (hold on last frame at end)
        if (frame < 0) frame = 0;
        if (frame >= SEEKING_FRAME_COUNT) frame = SEEKING_FRAME_COUNT - 1;

        return SEEKING_FRAMES[frame];
    }

    /**
     * Check if the entity is currently in seeking animation state
     */
    private boolean isSeeking(TheSelralin entity) {
        return entity.getState() == TheSelralin.State.SEEKING;
    }

    /**
     * Check if the entity is currently moving
     * Used to determine which texture to display (idle vs walking)
     */
    private boolean isMoving(TheSelralin entity) {
        double motionX = entity.m_20184_().f_82479_;
        double motionZ = entity.m_20184_().f_82481_;

        // Use a threshold to avoid detecting tiny movements as movement
        double horizontalSpeed = motionX * motionX + motionZ * motionZ;
        return horizontalSpeed > 0.0001; // Very small threshold
    }

    /**
     * Get the appropriate walking animation frame based on time since walking started
     */
    private ResourceLocation getWalkingFrame(TheSelralin entity) {
        // Walking animation speed is set by WALKING_FPS at top of file
        if (walkingAnimationStartTick.getOrDefault(entity, -1) < 0) {
            walkingAnimationStartTick.put(entity, entity.f_19797_);
        }
        float elapsedTicks = entity.f_19797_ - walkingAnimationStartTick.get(entity);
        float seconds = elapsedTicks / 20.0f; // Convert ticks to seconds
        // 10 ticks after the start gives 0.5 seconds and frame 12. Step frames 1 and 24 fall on
        // ticks 1 and 20 of the first cycle.
        int frame = (int)(seconds * WALKING_FPS);
        frame = frame % WALKING_FRAME_COUNT;
        // Java's % keeps the sign, so a start tick ahead of the current count still gives an index
        // in 0..48.
        if (frame < 0) frame += WALKING_FRAME_COUNT;

        handleWalkingStep(entity, frame);
        return WALKING_FRAMES[frame];
    }

    /**
     * Trigger walking sounds and screen shake at configured frames
     */
    private void handleWalkingStep(TheSelralin entity, int frame) {
        // Render can run several times per tick, so without the mark in lastStepFrame each step
        // would sound on every drawn frame.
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
        // The mark is already stored, so a step skipped while f_91074_ or f_91073_ is null is not
        // retried. Sound and shake play for every drawn walking entity, with no distance check
        // here.
        if (minecraft.f_91074_ != null && minecraft.f_91073_ != null) {
            // Choose between step1 and step2 randomly
            boolean step2 = minecraft.f_91073_.f_46441_.m_188499_();
            SoundEvent stepSound = step2 ?
                    ModSounds.SELRALIN_STEP2.get() :
                    ModSounds.SELRALIN_STEP1.get();

            // Create a sound instance at the entity's location
            SimpleSoundInstance soundInstance = new SimpleSoundInstance(
                    stepSound.m_11660_(),
                    SoundSource.HOSTILE,
                    12.0F, // Volume - loud, imposing footsteps
                    1.0F, // Pitch
                    minecraft.f_91073_.f_46441_,
                    false, // Not looping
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

    

    /**
     * Culling is decided by SelralinRenderManager
     */
    @Override
    public boolean m_5523_(TheSelralin entity, Frustum frustum,
                                          double camX, double camY, double camZ) {
        // The frustum and camera coordinates are ignored; SelralinRenderManager alone decides.
        return SelralinRenderManager.shouldForceRender(entity);
    }

    /**
     * Never show a name tag
     */
    @Override
    public boolean m_6512_(TheSelralin entity) {
        return false;
    }
}
