/*
 * While RadiationHudData.active is set, and mc.f_91074_ passes neither the m_7500_ nor the m_5833_
 * check, draws ten heart slots and ten food slots after the GUI. It uses the fake values in
 * RadiationHudData. Each value counts half-icons: 2 points fill a slot and a leftover 1 draws the
 * half sprite.
 */
package com.selralin.test.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(Dist.CLIENT)
public class RadiationHud {

    private static final ResourceLocation ICONS =
            ResourceLocation.withDefaultNamespace("textures/gui/icons.png");

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {

        if (!RadiationHudData.active) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        // Esconde a vida e a fome se estiver no modo Creative ou Spectator
        if (mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_()) return;

        GuiGraphics gui = event.getGuiGraphics();

        int screenWidth = mc.m_91268_().m_85445_();
        int screenHeight = mc.m_91268_().m_85446_();

        // The bars sit 91 pixels left of centre and 10 right of it, 39 above the bottom; on a
        // 427-wide screen left is 213 - 91 = 122.
        int left = screenWidth / 2 - 91;
        int right = screenWidth / 2 + 10;
        int top = screenHeight - 39;

        // VIDA
        drawHealth(gui, left, top);

        // FOME
        drawFood(gui, right, top);
    }

    private static void drawHealth(GuiGraphics gui, int x, int y) {

        int health = RadiationHudData.fakeHealth;

        for (int i = 0; i < 10; i++) {

            int offset = i * 8;

            gui.m_280163_(ICONS, x + offset, y, 16.0F, 0.0F, 9, 9, 256, 256);

            // Every slot gets the empty frame, then a full or half overlay; with fakeHealth 7,
            // slots 0 to 2 are full, slot 3 is half and the rest stay empty.
            if (health >= 2) {
                gui.m_280163_(ICONS, x + offset, y, 52.0F, 0.0F, 9, 9, 256, 256);
                health -= 2;
            } else if (health == 1) {
                gui.m_280163_(ICONS, x + offset, y, 61.0F, 0.0F, 9, 9, 256, 256);
                health = 0;
            }
        }
    }

    private static void drawFood(GuiGraphics gui, int x, int y) {

        int food = RadiationHudData.fakeFood;

        for (int i = 0; i < 10; i++) {

            // Food fills from the right: slot i sits at (9 - i) * 8, so i = 0 is the rightmost
            // icon, at x + 72.
            int offset = (9 - i) * 8;

            // empty
            gui.m_280163_(ICONS, x + offset, y, 16.0F, 27.0F, 9, 9, 256, 256);

            if (food >= 2) {
                gui.m_280163_(ICONS, x + offset, y, 52.0F, 27.0F, 9, 9, 256, 256);
                food -= 2;
            } else if (food == 1) {
                gui.m_280163_(ICONS, x + offset, y, 61.0F, 27.0F, 9, 9, 256, 256);
                food = 0;
            }
        }
    }
}
