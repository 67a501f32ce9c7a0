/*
 * Tints the sky red by setting the global shader color at the start of LevelRenderer.renderSky and
 * resetting it to white when that method returns. The tint strength comes from the shared
 * SelralinHorrorData.fade value, and it applies only while SelralinTest.selralinSky is set.
 */
package com.selralin.test.mixin;

import com.selralin.test.SelralinTest;
import com.selralin.test.client.SelralinHorrorData;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public class LevelRendererMixin {
    @Inject(
            method = "renderSky",
            at = @At("HEAD")
    )
    private void selralin$beforeRenderSky(CallbackInfo callbackInfo) {
        // With the flag off, the color is forced to plain white so the sky draws untinted.
        if (!SelralinTest.selralinSky) {
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            return;
        }

        float fade = SelralinHorrorData.fade;

        // Clamping fade to 0..1 keeps green and blue between 0.05 and 1.
        if (fade < 0.0F) {
            fade = 0.0F;
        }

        if (fade > 1.0F) {
            fade = 1.0F;
        }

        // Tint the sky towards red as the fade increases
        float red = 1.0F;
        // For example, a fade of 0.5 gives 1 - 0.475 = 0.525 for green and blue, while red stays
        // at 1.
        float green = 1.0F - (0.95F * fade);
        float blue = 1.0F - (0.95F * fade);
        float alpha = 1.0F;

        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    @Inject(
            method = "renderSky",
            at = @At("RETURN")
    )
    private void selralin$afterRenderSky(CallbackInfo callbackInfo) {
        // Resetting here keeps the red tint from carrying into whatever renders after the sky.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }
}
