package uk.sytezo.hermes.util;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Drawing helpers beyond the plain fills of the UI library.
 */
public final class RenderUtil {

    private RenderUtil() {
    }

    /**
     * Fills the rectangle with colorA above its diagonal from the bottom-left to the top-right
     * corner, and with colorB below it, one pixel row at a time.
     */
    public static void drawDiagonalSplitRect(GuiGraphics graphics, int x, int y, int w, int h, int colorA, int colorB) {
        for (int row = 0; row < h; row++) {
            // The cut moves from x + w to x. With w 10 and h 4 it falls at x+10, x+7, x+5, x+2. A
            // zero h skips the loop, so nothing divides by zero.
            int cut = x + w * (h - row) / h;
            graphics.m_280509_(x, y + row, cut, y + row + 1, colorA);
            graphics.m_280509_(cut, y + row, x + w, y + row + 1, colorB);
        }
    }
}
