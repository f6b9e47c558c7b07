// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: panel fills and borders.
package uk.sytezo.extraspecial.esc.ui;

import net.minecraft.client.gui.GuiGraphics;

public final class EscPanel {
    private EscPanel() {
    }

    public static void fill(GuiGraphics graphics, EscRect rect, int color) {
        graphics.m_280509_(rect.x(), rect.y(), rect.right(), rect.bottom(), color);
    }

    /** A border of the given thickness inside the rectangle. */
    public static void border(GuiGraphics graphics, EscRect r, int color, int t) {
        graphics.m_280509_(r.x(), r.y(), r.right(), r.y() + t, color);
        graphics.m_280509_(r.x(), r.bottom() - t, r.right(), r.bottom(), color);
        graphics.m_280509_(r.x(), r.y() + t, r.x() + t, r.bottom() - t, color);
        graphics.m_280509_(r.right() - t, r.y() + t, r.right(), r.bottom() - t, color);
    }
}
