// Stand-in for Minecraft's Font (fixed-width text metrics: 6 px per char, 9 px lines; no glyphs).
package net.minecraft.client.gui;

public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int f_92710_ = 9;

    public Font() {
    }

    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }
}
