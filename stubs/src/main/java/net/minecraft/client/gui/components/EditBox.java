// Stand-in for Minecraft's EditBox (a text field: value, 32-char limit, filter, cursor; types and deletes while focused).
package net.minecraft.client.gui.components;

import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            cursor = value.length();
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    private boolean canConsumeInput() {
        return f_93624_ && f_93623_ && m_93696_();
    }

    private void replace(String newValue, int newCursor) {
        if (newValue.length() <= maxLength && filter.test(newValue)) {
            value = newValue;
            cursor = newCursor;
        }
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Only control characters and 127 are refused here; Minecraft's EditBox uses its stricter
        // allowed-character check.
        if (!canConsumeInput() || c < ' ' || c == 127) {
            return false;
        }
        replace(value.substring(0, cursor) + c + value.substring(cursor), cursor + 1);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        // No selection, clipboard or word-wise keys, whereas Minecraft's EditBox also handles
        // Shift selection and Ctrl combinations.
        switch (keyCode) {
            case 259 -> { if (cursor > 0) replace(value.substring(0, cursor - 1) + value.substring(cursor), cursor - 1); }
            case 261 -> { if (cursor < value.length()) replace(value.substring(0, cursor) + value.substring(cursor + 1), cursor); }
            case 262 -> cursor = Math.min(value.length(), cursor + 1);
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = value.length();
            default -> { return false; }
        }
        return true;
    }

    /** A click puts the cursor at the end of the text. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Minecraft's EditBox instead places the cursor at the clicked character.
        cursor = value.length();
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x - 1, y - 1, x + f_93618_ + 1, y + f_93619_ + 1, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        graphics.m_280488_(font, value, x + 4, y + (f_93619_ - 8) / 2, f_93623_ ? 0xE0E0E0 : 0x707070);
    }
}
