// Stand-in for the game's EditBox (Minecraft is not available here): a one-line text field with a cursor.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Printable characters go in at the cursor, and each edit and each setValue call hands the new
 * text to the responder; the text is drawn clipped to the frame, with a grey hint while the field
 * is empty and unfocused. Unlike the game's field, this stub has no 32-character limit, no
 * selection, no clipboard or Ctrl keys, and no editable flag, and it accepts the section sign.
 */
public class EditBox extends AbstractWidget {
    protected final Font font;
    private String value = "";
    private int cursor;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setHint. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** What an empty, unfocused box shows. */
    protected Component emptyText() {
        return hint;
    }

    /** setResponder. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setValue. */
    public void m_94144_(String value) {
        this.value = value;
        this.cursor = value.length();
        changed();
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_();
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        cursor = Math.max(0, Math.min(value.length(), (int) ((mouseX - m_252754_() - 4) / Font.ADVANCE)));
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        value = value.substring(0, cursor) + codePoint + value.substring(cursor);
        cursor++;
        changed();
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        switch (keyCode) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (cursor > 0) {
                    value = value.substring(0, cursor - 1) + value.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case GLFW.GLFW_KEY_DELETE -> {
                if (cursor < value.length()) {
                    value = value.substring(0, cursor) + value.substring(cursor + 1);
                    changed();
                }
            }
            case GLFW.GLFW_KEY_LEFT -> cursor = Math.max(0, cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> cursor = Math.min(value.length(), cursor + 1);
            case GLFW.GLFW_KEY_HOME -> cursor = 0;
            case GLFW.GLFW_KEY_END -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_();
        int y = m_252907_();
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1, 0xFF000000);
        int textY = y + (f_93619_ - 8) / 2;
        graphics.m_280588_(x + 1, y + 1, x + f_93618_ - 1, y + f_93619_ - 1);
        if (value.isEmpty() && !m_93696_() && emptyText() != null) {
            graphics.m_280430_(font, emptyText(), x + 4, textY, 0xFF808080);
        } else {
            graphics.m_280488_(font, value, x + 4, textY, 0xFFE0E0E0);
        }
        if (m_93696_()) {
            int cursorX = x + 4 + font.m_92895_(value.substring(0, cursor));
            graphics.m_280509_(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
        graphics.m_280618_();
    }
}
