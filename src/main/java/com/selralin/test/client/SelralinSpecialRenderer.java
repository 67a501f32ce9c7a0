/*
 * Draws Selralins that are known only from server tracking data, once per frame after entities
 * have been rendered. For each tracked entry with no client entity, it measures the player's
 * distance and skips anything beyond the tracker's render distance. It then turns the distance
 * into an alpha through getFadeProgress and draws a textured quad that turns about the vertical
 * axis to face the camera. The texture comes from the tracked type string, with the idle texture
 * as the fallback.
 */
package com.selralin.test.client;

import com.selralin.test.client.SelralinClientTracker.TrackedSelralin;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;

/**
 * Draws the Selralins the server reports through SelralinRemoteTrackerPacket
 * (SelralinClientTracker) as camera-facing billboards, faded out with distance
 * the same way as SelralinRenderManager.getFadeProgress.
 * Registered on the FORGE bus by ClientModEvents.
 */
public class SelralinSpecialRenderer {
    /**
     * The quad is 2 by 2 units before scaling, so it is drawn 324 blocks wide and tall.
     */
    private static final float SCALE = 162.0F;
    /**
     * Packed light for full block and sky light: 15 << 4 | 15 << 20 = 240 + 15728640.
     */
    private static final int FULL_BRIGHT = 15728880;

    private static final ResourceLocation THE_SELRALIN = texture("idle.png");
    private static final ResourceLocation MOUNTAIN_SELRALIN = texture("mountain_selralin.png");
    private static final ResourceLocation FULL_BODY_STALKER = texture("full_body_stalker.png");
    private static final ResourceLocation MOUNTAIN_STALKER = texture("mountain_stalker.png");
    private static final ResourceLocation SPIKE_HIDER = texture("spike_hider/spike_hider.0000.png");

    private SelralinSpecialRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once for each render stage, so the quads are drawn only once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft minecraft = Minecraft.m_91087_();
        // With no player or level there is no world loaded, for example on the title screen.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) return;
        if (SelralinClientTracker.getTracked().isEmpty()) return;

        Vec3 camera = event.getCamera().m_90583_();
        MultiBufferSource buffer = minecraft.m_91269_().m_110104_();

        for (TrackedSelralin tracked : SelralinClientTracker.getTracked().values()) {
            // Entities the client already has are drawn by their own renderer
            if (minecraft.f_91073_.m_6815_(tracked.getEntityId()) != null) continue;

            // The squared distance from the player, not from the camera, is turned into a real
            // distance by the square root.
            double distance = Math.sqrt(minecraft.f_91074_.m_20275_(tracked.getX(), tracked.getY(), tracked.getZ()));
            if (distance > SelralinClientTracker.getRenderDistance()) continue;

            // Example: a fade progress of 0.25 gives (int) (255 * 0.75) = 191.
            int alpha = (int) (255 * (1.0F - getFadeProgress(distance)));
            // At the render distance the fade progress is 1, so alpha is 0 and nothing is drawn.
            if (alpha <= 0) continue;

            drawBillboard(event.getPoseStack(), buffer, camera, tracked, alpha);
        }
    }

    // 0 below the fade start distance, rising linearly to 1 at the tracker's render distance
    public static float getFadeProgress(double distance) {
        double fadeStart = SelralinRenderManager.getFadeStartDistance();
        double max = SelralinClientTracker.getRenderDistance();

        // When max is not above fadeStart, the two early returns catch every distance, so the
        // division below never divides by zero or by a negative number. Example: fadeStart 200 and
        // max 400 give 0.5 at a distance of 300.
        if (distance <= fadeStart) return 0.0F;
        if (distance >= max) return 1.0F;

        return (float) ((distance - fadeStart) / (max - fadeStart));
    }

    public static ResourceLocation getTexture(String selralinType) {
        // The match ignores case and underscores, so "MOUNTAIN_STALKER" and "mountainStalker" both
        // become "mountainstalker". A null or unknown type gets the idle texture.
        String type = selralinType == null ? "" : selralinType.toLowerCase().replace("_", "");

        return switch (type) {
            case "mountainselralin" -> MOUNTAIN_SELRALIN;
            case "fullbodystalker" -> FULL_BODY_STALKER;
            case "mountainstalker" -> MOUNTAIN_STALKER;
            case "spikehider" -> SPIKE_HIDER;
            default -> THE_SELRALIN;
        };
    }

    private static void drawBillboard(PoseStack poseStack, MultiBufferSource buffer, Vec3 camera,
                                      TrackedSelralin tracked, int alpha) {
        poseStack.m_85836_();
        // The pose stack at this stage is relative to the camera, so the quad is moved by the
        // entity position minus the camera position.
        poseStack.m_85837_(tracked.getX() - camera.f_82479_, tracked.getY() - camera.f_82480_, tracked.getZ() - camera.f_82481_);
        poseStack.m_85841_(SCALE, SCALE, SCALE);

        // Face the camera (billboard)
        double dx = camera.f_82479_ - tracked.getX();
        double dz = camera.f_82481_ - tracked.getZ();
        // Only the horizontal offset is used, so the quad turns about the vertical axis toward the
        // camera and never tilts up or down.
        float angle = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-angle - 90.0F));

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(getTexture(tracked.getSelralinType())));
        Matrix4f pose = poseStack.m_85850_().m_252922_();

        // The corners span x from -1 to 1 and y from 0 to 2, so the figure stands on its tracked
        // position; v = 0 is the top edge. The vertex alpha carries the distance fade.
        vertexConsumer.m_252986_(pose, -1.0F, 2.0F, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(0.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(pose, 1.0F, 2.0F, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(1.0F, 0.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(pose, 1.0F, 0.0F, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(1.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();
        vertexConsumer.m_252986_(pose, -1.0F, 0.0F, 0.0F).m_6122_(255, 255, 255, alpha).m_7421_(0.0F, 1.0F)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_5601_(0.0F, 0.0F, 1.0F).m_5752_();

        // The pop matches the push, so each tracked figure starts again from the pose the event
        // supplied.
        poseStack.m_85849_();
    }

    private static ResourceLocation texture(String path) {
        return ResourceLocation.fromNamespaceAndPath("venominus", "textures/entity/" + path);
    }
}
