// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes:
// a search field that shows its placeholder while empty and its hint as a tooltip.
package uk.sytezo.extraspecial.esc.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class EscSearchBox extends EditBox {
    private Component hint;

    public EscSearchBox(Font font, int x, int y, int width, int height, Component placeholder) {
        super(font, x, y, width, height, placeholder);
    }

    public static int recommendedHeight(Font font) {
        return font.f_92710_ + 11;
    }

    public void layout(EscRect rect) {
        m_264152_(rect.x(), rect.y());
        m_93674_(rect.width());
        f_93619_ = rect.height();
    }

    @Override
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    @Override
    protected Component emptyText() {
        return getMessage();
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderWidget(graphics, mouseX, mouseY, partialTick);
        if (hint != null && m_5953_(mouseX, mouseY) && !m_93696_()) {
            graphics.m_280557_(font, hint, mouseX, mouseY);
        }
    }
}
