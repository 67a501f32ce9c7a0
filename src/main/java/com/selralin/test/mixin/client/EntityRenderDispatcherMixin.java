/*
 * Hooks the client's per-entity visibility check so entities picked by SelralinRenderManager are
 * drawn even when the game's own test would cull them. The injected method runs at each return of
 * shouldRender. It first logs the original result and the player distance for entities
 * SelralinRenderManager recognizes. It then overrides the result to true when shouldForceRender
 * says so, and other entities keep the original answer.
 */
package com.selralin.test.mixin.client;

import com.selralin.test.client.SelralinRenderManager;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityRenderDispatcher.class)
public class EntityRenderDispatcherMixin {

    /**
     * Injeção no retorno do método shouldRender do EntityRenderDispatcher.
     * Força o retorno true para entidades que o SelralinRenderManager manda renderizar.
     */
    @Inject(
            method = "shouldRender",
            at = @At("RETURN"),
            cancellable = true
    )
    private <E extends Entity> void selralin$extendRenderDistance(
            E entity,
            Frustum frustum,
            double x,
            double y,
            double z,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // cir.getReturnValue() here still holds the game's own decision, because the override
        // happens only further down.
        if (SelralinRenderManager.isSelralinEntity(entity)) {
            System.out.println(
                    "[SELRALIN MIXIN] shouldRender chamado para "
                            + entity.getClass().getSimpleName()
                            + " | resultado original="
                            + cir.getReturnValue()
                            + " | distancia="
                            + SelralinRenderManager.getDistanceToPlayer(entity)
            );
        }
        if (SelralinRenderManager.shouldForceRender(entity)) {
            System.out.println(
                    "[SELRALIN MIXIN] FORÇANDO RENDER: "
                            + entity.getClass().getSimpleName()
                            + " | distancia="
                            + SelralinRenderManager.getDistanceToPlayer(entity)
            );
            // cancellable = true is what allows replacing the return value here, and this hook can
            // only turn a result into true, never hide an entity.
            cir.setReturnValue(true);
        }
    }
}
