// Stand-in for Minecraft's GuiGraphics (records every fill, text, texture blit and scissor call; draws no pixels).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class GuiGraphics {
    /** One recorded call; pose is a copy of the pose matrix at the time of the call. */
    public sealed interface Draw permits Fill, Text, Blit, Scissor, ScissorOff {}
    public record Fill(int x1, int y1, int x2, int y2, int color, Matrix4f pose) implements Draw {}
    /** x is the left edge actually used (centered calls subtract half the width). */
    public record Text(String text, int x, int y, int color, boolean shadow, Matrix4f pose) implements Draw {}
    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                       int textureWidth, int textureHeight, Matrix4f pose) implements Draw {}
    public record Scissor(int x1, int y1, int x2, int y2) implements Draw {}
    public record ScissorOff() implements Draw {}

    public final List<Draw> draws = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /**
     * The Minecraft argument is ignored here; Minecraft's GuiGraphics keeps it along with a buffer
     * source.
     */
    public GuiGraphics(Minecraft minecraft) {
    }

    public <T extends Draw> List<T> drawsOf(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Draw d : draws) {
            if (type.isInstance(d)) out.add(type.cast(d));
        }
        return out;
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Text t : drawsOf(Text.class)) out.add(t.text());
        return out;
    }

    private Matrix4f poseCopy() {
        return new Matrix4f(pose.m_85850_().m_252922_());
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        draws.add(new Fill(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, poseCopy()));
    }

    private int text(Font font, String text, int x, int y, int color, boolean shadow) {
        draws.add(new Text(text, x, y, color, shadow, poseCopy()));
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        text(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return text(font, text, x, y, color, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y, color, shadow);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        draws.add(new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight, poseCopy()));
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        // Only recorded: Minecraft's enableScissor pushes onto a stack that intersects nested
        // areas, and disableScissor pops it.
        draws.add(new Scissor(x1, y1, x2, y2));
    }

    public void m_280618_() {
        draws.add(new ScissorOff());
    }
}
