// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: a list of equal rows in a viewport, scrolled by the pixel.
package uk.sytezo.extraspecial.esc.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;

public class EscSimpleScrollList<T> {
    public interface RowRenderer<T> {
        void render(GuiGraphics graphics, T row, int index, int left, int top, int width, int height,
                    int mouseX, int mouseY, boolean hovered, float partialTick);
    }

    private final EscUiStyle style;
    private final RowRenderer<T> renderer;
    private final List<T> items = new ArrayList<>();
    private EscRect viewport = new EscRect(0, 0, 0, 0);
    private double scrollOffset;

    public EscSimpleScrollList(EscUiStyle style, RowRenderer<T> renderer) {
        this.style = style;
        this.renderer = renderer;
    }

    public void setViewport(EscRect viewport) {
        this.viewport = viewport;
        setScrollOffset(scrollOffset);
    }

    public void replaceItems(List<T> rows) {
        items.clear();
        items.addAll(rows);
        setScrollOffset(scrollOffset);
    }

    public List<T> items() {
        return items;
    }

    public int maxScrollPixels() {
        return Math.max(0, items.size() * style.listRowHeight() - viewport.height());
    }

    public double scrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(double offset) {
        scrollOffset = Math.max(0, Math.min(maxScrollPixels(), offset));
    }

    public double scrollPercent() {
        int max = maxScrollPixels();
        return max > 0 ? scrollOffset / max : 0;
    }

    public void setScrollPercent(double percent) {
        setScrollOffset(percent * maxScrollPixels());
    }

    /** One row per notch, only while the pointer is over the viewport. */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (!viewport.contains(mouseX, mouseY)) {
            return false;
        }
        setScrollOffset(scrollOffset - delta * style.listRowHeight());
        return true;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int rowHeight = style.listRowHeight();
        int offset = (int) scrollOffset;
        graphics.m_280588_(viewport.x(), viewport.y(), viewport.right(), viewport.bottom());
        try {
            for (int i = offset / rowHeight; i < items.size(); i++) {
                int top = viewport.y() + i * rowHeight - offset;
                if (top >= viewport.bottom()) {
                    break;
                }
                boolean hovered = viewport.contains(mouseX, mouseY) && mouseY >= top && mouseY < top + rowHeight;
                renderer.render(graphics, items.get(i), i, viewport.x(), top, viewport.width(), rowHeight,
                        mouseX, mouseY, hovered, partialTick);
            }
        } finally {
            graphics.m_280618_();
        }
    }
}
