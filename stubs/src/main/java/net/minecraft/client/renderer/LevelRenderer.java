// Stand-in for Minecraft's LevelRenderer (sky with its mixin hooks, the client level's entities, the level stage event).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixins;

public class LevelRenderer {
    private static final int FULL_BRIGHT = 15728880;

    // The shader colour the sky was last drawn with (the stand-in's "sky pixels").
    public final float[] skyColor = {1.0F, 1.0F, 1.0F, 1.0F};

    public void m_202423_(PoseStack poseStack, Matrix4f projection, float partialTick, Camera camera, boolean isFoggy,
                          Runnable skyFogSetup) {
        Mixins.inject(this, "renderSky", "HEAD", poseStack, projection, partialTick, camera, isFoggy, skyFogSetup);
        skyFogSetup.run();
        System.arraycopy(RenderSystem.getShaderColor(), 0, skyColor, 0, 4);
        Mixins.inject(this, "renderSky", "RETURN", poseStack, projection, partialTick, camera, isFoggy, skyFogSetup);
    }

    // Draws one frame of the level as seen from the camera; vertices are relative to the camera position.
    public void renderLevel(PoseStack poseStack, float partialTick, Camera camera) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        m_202423_(poseStack, new Matrix4f(), partialTick, camera, false, () -> { });
        if (level == null) {
            return;
        }

        EntityRenderDispatcher dispatcher = minecraft.m_91290_();
        MultiBufferSource buffers = minecraft.m_91269_().m_110104_();
        Frustum frustum = new Frustum();
        Vec3 position = camera.m_90583_();
        for (Entity entity : level.m_104735_()) {
            if (entity == camera.getEntity()
                    || !dispatcher.m_114397_(entity, frustum, position.f_82479_, position.f_82480_, position.f_82481_)) {
                continue;
            }
            // Every entity gets the full-bright light value; Minecraft looks up each entity's
            // light from the level.
            dispatcher.m_114384_(entity, entity.m_20185_() - position.f_82479_, entity.m_20186_() - position.f_82480_,
                    entity.m_20189_() - position.f_82481_, entity.m_146908_(), partialTick, poseStack, buffers, FULL_BRIGHT);
        }
        // Only this stage is posted; Minecraft's renderer fires several stage events through a
        // frame.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, camera));
    }
}
