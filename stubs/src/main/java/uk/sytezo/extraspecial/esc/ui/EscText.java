// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: text drawing and measuring.
package uk.sytezo.extraspecial.esc.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class EscText {
    private EscText() {
    }

    public static MutableComponent literal(String text) {
        return Component.m_237113_(text);
    }

    public static int measureLineHeight(Font font, EscFonts fonts) {
        return font.f_92710_;
    }

    public static void drawString(GuiGraphics g, Font font, String text, int x, int y, int color, boolean shadow, EscFonts fonts) {
        g.m_280488_(font, text, x, y, color);
    }

    public static void drawComponent(GuiGraphics g, Font font, Component text, int x, int y, int color, boolean shadow) {
        g.m_280430_(font, text, x, y, color);
    }

    public static void drawComponent(GuiGraphics g, Font font, Component text, int x, int y, int color, boolean shadow, EscFonts fonts) {
        drawComponent(g, font, text, x, y, color, shadow);
    }

    public static void drawCentered(GuiGraphics g, Font font, Component text, int centreX, int y, int color, EscFonts fonts) {
        g.m_280653_(font, text, centreX, y, color);
    }

    /** Word-wrapped to width, one line under another. */
    public static void drawWrapped(GuiGraphics g, Font font, String text, int x, int y, int width, int color) {
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (!line.isEmpty() && font.m_92895_(line + " " + word) > width) {
                g.m_280488_(font, line.toString(), x, y, color);
                y += font.f_92710_ + 1;
                line.setLength(0);
            }
            line.append(line.isEmpty() ? "" : " ").append(word);
        }
        g.m_280488_(font, line.toString(), x, y, color);
    }

    public static void drawWrapped(GuiGraphics g, Font font, String text, int x, int y, int width, int color, EscFonts fonts) {
        drawWrapped(g, font, text, x, y, width, color);
    }

    /** Text wider than maxWidth is clipped to it and scrolls back and forth over time. */
    public static void drawScrollingString(GuiGraphics g, Font font, String text, int x, int y, int maxWidth, int color, EscFonts fonts) {
        int overflow = font.m_92895_(text) - maxWidth;
        if (overflow <= 0) {
            g.m_280488_(font, text, x, y, color);
            return;
        }
        double phase = Math.sin(System.currentTimeMillis() / 1000.0 * Math.PI / Math.max(1.0, overflow * 0.5)) / 2 + 0.5;
        g.m_280588_(x, y, x + maxWidth, y + font.f_92710_);
        g.m_280488_(font, text, x - (int) (overflow * phase), y, color);
        g.m_280618_();
    }
}
