// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: a screen that builds its layout on init inside the style's padding.
package uk.sytezo.extraspecial.esc.ui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class EscScreen extends Screen {
    private final EscUiStyle style;

    protected EscScreen(Component title, EscUiStyle style) {
        super(title);
        this.style = style;
    }

    protected abstract void buildLayout();

    @Override
    protected void m_7856_() {
        buildLayout();
    }

    /** The screen inset by the style's padding. */
    protected EscRect contentRect() {
        return new EscRect(style.paddingX(), style.paddingY(), f_96543_ - 2 * style.paddingX(), f_96544_ - 2 * style.paddingY());
    }

    protected Button addButton(Component label, EscRect rect, Button.OnPress onPress) {
        return m_142416_(EscButtons.button(label, rect.x(), rect.y(), rect.width(), rect.height(), onPress));
    }

    protected Button addAnchoredButton(Component label, EscRect parent, EscLayoutSpec spec, Button.OnPress onPress) {
        return m_142416_(EscButtons.button(label, parent, spec, onPress));
    }

    protected EscSearchBox addSearchBox(EscRect rect, Component placeholder, Component hint) {
        EscSearchBox box = new EscSearchBox(f_96547_, rect.x(), rect.y(), rect.width(), rect.height(), placeholder);
        box.m_257771_(hint);
        return m_142416_(box);
    }
}
