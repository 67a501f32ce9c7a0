// Stand-in for Minecraft's EntityRenderDispatcher (renderers from the registered providers, shouldRender with its mixin hook, render).
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixins;

public class EntityRenderDispatcher {
    public Camera f_114358_;
    private final Map<EntityRendererProvider<?>, EntityRenderer<?>> renderers = new HashMap<>();

    // The renderer for the entity's type, made from its provider on first use; null when none is registered.
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        EntityRendererProvider<?> provider = EntityRenderers.PROVIDERS.get(entity.m_6095_());
        if (provider == null) {
            return null;
        }
        // Renderers are built lazily on first lookup; Minecraft builds them all when resources
        // reload.
        return (EntityRenderer<? super T>) renderers.computeIfAbsent(provider,
                p -> p.m_174009_(new EntityRendererProvider.Context(this)));
    }

    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        boolean visible = renderer != null && renderer.m_5523_(entity, frustum, camX, camY, camZ);
        return Mixins.injectReturn(this, "shouldRender", visible, entity, frustum, camX, camY, camZ);
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yRot, float partialTick,
                                             PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        // Only translates and renders; Minecraft also applies the renderer's offset and draws the
        // shadow, fire and hitbox.
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yRot, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }
}
