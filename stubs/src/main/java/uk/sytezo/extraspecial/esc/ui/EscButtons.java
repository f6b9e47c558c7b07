// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: buttons placed by rectangle or by layout spec.
package uk.sytezo.extraspecial.esc.ui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public final class EscButtons {
    private EscButtons() {
    }

    public static Button button(Component label, int x, int y, int width, int height, Button.OnPress onPress) {
        return Button.m_253074_(label, onPress).m_252987_(x, y, width, height).m_253136_();
    }

    public static Button button(Component label, EscRect parent, EscLayoutSpec spec, Button.OnPress onPress) {
        EscRect r = EscLayout.resolve(parent, spec);
        return button(label, r.x(), r.y(), r.width(), r.height(), onPress);
    }
}
