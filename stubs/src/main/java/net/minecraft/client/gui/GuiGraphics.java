// Stand-in for the game's GuiGraphics (Minecraft is not available here): draws into an image with Java2D
// and records every string it draws, with its position, for the host to print.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public record DrawnString(int x, int y, String text) {
    }

    private final Graphics2D g;
    private final Rectangle screen;
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private final List<DrawnString> drawn = new ArrayList<>();

    /** A frame of width x height GUI units drawn into image at the given scale. */
    public GuiGraphics(BufferedImage image, int width, int height, int scale) {
        this.g = image.createGraphics();
        this.g.scale(scale, scale);
        // Glyphs come from a Java monospaced font, not the game's.
        this.g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
        this.g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        this.screen = new Rectangle(0, 0, width, height);
    }

    public List<DrawnString> drawnStrings() {
        return drawn;
    }

    /** drawString(font, text, x, y, color). */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        if (text == null) {
            return x;
        }
        if (visible().intersects(new Rectangle(x, y, Math.max(1, font.m_92895_(text)), font.f_92710_))) {
            drawn.add(new DrawnString(x, y, text));
        }
        g.setColor(new Color((color & 0xFC000000) == 0 ? color | 0xFF000000 : color, true));
        g.drawString(text, x, y + 7);
        return x + font.m_92895_(text);
    }

    /** drawString(font, component, x, y, color). */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280488_(font, text.getString(), x, y, color);
    }

    /** drawCenteredString(font, component, centreX, y, color). */
    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        m_280488_(font, text.getString(), centreX - font.m_92852_(text) / 2, y, color);
    }

    /** fill(x1, y1, x2, y2, color). */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** enableScissor(x1, y1, x2, y2): intersected with the scissor already in force. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle next = visible().intersection(new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1)));
        scissors.push(next.isEmpty() ? new Rectangle(x1, y1, 0, 0) : next);
        g.setClip(scissors.peek());
    }

    /** disableScissor(). */
    public void m_280618_() {
        scissors.pop();
        g.setClip(scissors.isEmpty() ? null : scissors.peek());
    }

    /** renderTooltip(font, component, x, y). */
    public void m_280557_(Font font, Component text, int x, int y) {
        // The game's tooltip has a border and is moved to stay on screen; this one always sits at
        // a fixed offset.
        int w = font.m_92852_(text);
        m_280509_(x + 8, y - 16, x + 16 + w, y - 2, 0xF0100010);
        m_280488_(font, text.getString(), x + 12, y - 13, 0xFFFFFFFF);
    }

    private Rectangle visible() {
        return scissors.isEmpty() ? screen : scissors.peek();
    }
}
