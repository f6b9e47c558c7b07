/*
 * Builds the general options panel: a button whose click resolves hermes-common.toml in the Forge
 * config directory and passes it to Util, with a wrapped line of help text below it. The
 * constructor runs layout to derive the inner, button and text rectangles from the panel bounds.
 * init then creates the button from the stored bounds and hands it to the caller through
 * addWidget, and later layout calls reposition it. setVisible gates both render and the button's
 * own f_93624_ flag.
 */
package uk.sytezo.hermes.ui.tabs;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.loading.FMLPaths;

import uk.sytezo.extraspecial.esc.ui.EscAnchor;
import uk.sytezo.extraspecial.esc.ui.EscButtons;
import uk.sytezo.extraspecial.esc.ui.EscInsets;
import uk.sytezo.extraspecial.esc.ui.EscLayout;
import uk.sytezo.extraspecial.esc.ui.EscLayoutSpec;
import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.extraspecial.esc.ui.EscText;

public final class GeneralTab {
    /**
     * Inset on every side between the panel bounds and its content.
     */
    private static final int PANEL_PAD = 12;
    private static final int BUTTON_H = 20;

    private EscRect bounds = new EscRect(0, 0, 0, 0);
    private EscRect buttonBounds = new EscRect(0, 0, 0, 0);
    private EscRect textBounds = new EscRect(0, 0, 0, 0);
    private Button openConfigButton;
    private boolean visible = true;

    public GeneralTab(EscRect bounds) {
        layout(bounds);
    }

    public void layout(EscRect bounds) {
        this.bounds = bounds;
        EscRect inner = EscLayout.resolve(bounds, EscLayoutSpec.fill(PANEL_PAD));
        // The button sits 4 px below the inner top, with its width capped at 220: a 300-wide inner
        // gives 220, a 150-wide inner gives 150.
        buttonBounds = EscLayout.resolve(inner, EscLayoutSpec.of(EscAnchor.TOP_LEFT, 0, 4, Math.min(220, inner.width()), BUTTON_H));
        // Text starts BUTTON_H + 16 = 36 px down, leaving 12 px under the button, which ends at
        // 24.
        textBounds = EscLayout.resolve(inner, EscLayoutSpec.fill(EscInsets.of(0, BUTTON_H + 16, 0, 0)));
        // Null when layout runs from the constructor, because init creates the button later; after
        // that, buttonBounds' x, y and width are passed to the existing button.
        if (openConfigButton != null) {
            openConfigButton.m_252865_(buttonBounds.x());
            openConfigButton.m_253211_(buttonBounds.y());
            openConfigButton.m_93674_(buttonBounds.width());
        }
    }

    public void init(Screen parent, Consumer<Button> addWidget) {
        // Here the button is placed against the outer bounds with PANEL_PAD applied by hand on both
        // axes, matching what layout later derives from the inner rect. Max(0, ...) keeps the width
        // from going negative on a panel narrower than 24.
        openConfigButton = EscButtons.button(
                EscText.literal("Open config file"), bounds,
                EscLayoutSpec.of(EscAnchor.TOP_LEFT, PANEL_PAD, PANEL_PAD + 4, Math.min(220, Math.max(0, bounds.width() - PANEL_PAD * 2)), BUTTON_H),
                b -> {
                    // The path is resolved on each click rather than once at init.
                    Path path = FMLPaths.CONFIGDIR.get().resolve("hermes-common.toml");
                    Util.m_137581_().m_137644_(path.toFile());
                });
        addWidget.accept(openConfigButton);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (openConfigButton != null) {
            openConfigButton.f_93624_ = visible;
        }
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // A hidden tab draws nothing; the width floor of 40 keeps wrapping from getting a tiny or
        // negative width.
        if (!visible) return;
        Font font = Minecraft.m_91087_().f_91062_;
        EscText.drawWrapped(g, font,
                "Hermes general options (v1). Keyboard remapping lives on the Keyboard tab.",
                textBounds.x(), textBounds.y(), Math.max(40, textBounds.width()), 0xe0e0e0);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Never consumes a click; the button was already handed to the caller through addWidget.
        return false;
    }
}
