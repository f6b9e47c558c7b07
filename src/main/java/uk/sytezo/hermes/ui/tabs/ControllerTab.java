package uk.sytezo.hermes.ui.tabs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

import uk.sytezo.extraspecial.esc.ui.EscLayout;
import uk.sytezo.extraspecial.esc.ui.EscLayoutSpec;
import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.extraspecial.esc.ui.EscText;

/**
 * Controller tab: one wrapped line of text, and no input of its own. Call layout whenever the
 * owning screen resizes so the text follows the new bounds.
 */
public final class ControllerTab {
    private static final int PANEL_PAD = 12;

    private EscRect textBounds = new EscRect(0, 0, 0, 0);

    public ControllerTab(EscRect bounds) {
        // The constructor lays out at once, so textBounds holds real bounds before the first
        // render.
        layout(bounds);
    }

    public void layout(EscRect bounds) {
        // Recomputed from the given bounds on every call. A stale value stays until the owning
        // screen calls this again after a resize.
        textBounds = EscLayout.resolve(bounds, EscLayoutSpec.fill(PANEL_PAD));
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        EscText.drawWrapped(g, font,
                "Controller remapping is not available in this version.",
                textBounds.x(), textBounds.y(), Math.max(40, textBounds.width()), 0xe0e0e0);
    }

    /**
     * The tab takes no input. Returning false leaves clicks and keys to the owning screen.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
