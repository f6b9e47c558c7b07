/*
 * Lays out and coordinates the keyboard remapping screen: a command list on the left, a visual
 * keyboard with a legend strip beneath it in the middle, and a key details panel on the right. The
 * first layout call creates the three panels and wires their selection callbacks; later calls only
 * pass new rectangles down. Input is routed by pointer position and by state: an active rebind
 * capture in RebindController takes keys first, then an active command search, then the keyboard.
 * Scrolling keeps the command list and details panel aligned by exchanging scroll percentages.
 */
package uk.sytezo.hermes.ui.tabs;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

import uk.sytezo.extraspecial.esc.ui.EscAnchor;
import uk.sytezo.extraspecial.esc.ui.EscFonts;
import uk.sytezo.extraspecial.esc.ui.EscInsets;
import uk.sytezo.extraspecial.esc.ui.EscLayout;
import uk.sytezo.extraspecial.esc.ui.EscLayoutSpec;
import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.extraspecial.esc.ui.EscSearchBox;
import uk.sytezo.extraspecial.esc.ui.EscText;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;
import uk.sytezo.hermes.ui.premiere.CommandListPanel;
import uk.sytezo.hermes.ui.premiere.KeyDetailsPanel;
import uk.sytezo.hermes.ui.premiere.RebindController;
import uk.sytezo.hermes.ui.premiere.VisualKeyboardPanel;

public final class KeyboardTab {
    /**
     * Column widths as fractions of the inner width, left to right: command list, keyboard,
     * details.
     */
    private static final float[] COLUMN_RATIOS = {0.25f, 0.50f, 0.25f};
    private static final int COLUMN_GAP = 6;
    private static final int LEGEND_HEIGHT = 28;
    private static final int LEGEND_GAP = 6;
    private static final int LEGEND_PAD = 4;

    private EscRect bounds = new EscRect(0, 0, 0, 0);
    private EscRect keyboardBodyBounds = new EscRect(0, 0, 0, 0);
    private EscRect legendBounds = new EscRect(0, 0, 0, 0);

    private CommandListPanel commandListPanel;
    private VisualKeyboardPanel keyboardPanel;
    private KeyDetailsPanel keyDetailsPanel;

    public KeyboardTab(EscRect bounds) {
        // The keybind manager is initialized before layout because the first layout call builds
        // the panels.
        KeybindManager.getInstance().initialize();
        layout(bounds);
    }

    public void layout(EscRect bounds) {
        this.bounds = bounds;
        EscRect inner = EscLayout.resolve(bounds, EscLayoutSpec.fill(4));
        EscRect[] cols = inner.splitColumns(COLUMN_RATIOS, COLUMN_GAP);
        // The keyboard body fills the middle column minus LEGEND_HEIGHT + LEGEND_GAP = 34 px at
        // the bottom, which the legend strip and its gap occupy.
        keyboardBodyBounds = EscLayout.resolve(cols[1], EscLayoutSpec.fill(EscInsets.of(0, 0, 0, LEGEND_HEIGHT + LEGEND_GAP)));
        // The legend is inset LEGEND_PAD on each side: a 200 px middle column gives a 192 px
        // legend, and Math.max keeps it at 0 for columns under 8 px.
        legendBounds = EscLayout.resolve(cols[1], EscLayoutSpec.of(EscAnchor.BOTTOM_LEFT, LEGEND_PAD, 0, Math.max(0, cols[1].width() - LEGEND_PAD * 2), LEGEND_HEIGHT));

        // commandListPanel stands in for all three panels; it is null only before the first
        // layout, so the panels are built and wired once.
        if (commandListPanel == null) {
            commandListPanel = new CommandListPanel(cols[0]);
            keyboardPanel = new VisualKeyboardPanel(keyboardBodyBounds);
            keyDetailsPanel = new KeyDetailsPanel(cols[2]);
            wirePanels();
        } else {
            commandListPanel.layout(cols[0]);
            keyboardPanel.layout(keyboardBodyBounds);
            keyDetailsPanel.layout(cols[2]);
        }
    }

    private void wirePanels() {
        keyboardPanel.setOnKeySelected(() -> keyDetailsPanel.setSelectedKey(keyboardPanel.getSelectedKeyCode()));
        commandListPanel.setOnKeybindSelected(() -> {
            ModKeybind sel = commandListPanel.getSelectedKeybind();
            // A command with bindings selects its first binding's key in both the keyboard and the
            // details panel; a null selection changes neither.
            if (sel != null && sel.hasBindings()) {
                int keyCode = sel.getBindings().get(0).getKeyCode();
                keyboardPanel.setSelectedKeyCode(keyCode);
                keyDetailsPanel.setSelectedKey(keyCode);
            } else if (sel != null) {
                // Selected command has no bindings: clear the key selection
                keyboardPanel.setSelectedKeyCode(-1);
                keyDetailsPanel.setSelectedKey(-1);
            }
        });
        // Details reads the selected command through this supplier, so it sees the list's current
        // selection whenever it asks.
        keyDetailsPanel.setCommandSupplier(commandListPanel::getSelectedKeybind);
    }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        commandListPanel.render(g, mouseX, mouseY, partialTick);
        keyboardPanel.render(g, mouseX, mouseY, partialTick);
        keyDetailsPanel.render(g, mouseX, mouseY, partialTick);
        String legend = "Click a key to view all assigned commands. Multiple assignments shown with split colors.";
        // The legend scrolls within the legend width and is drawn 2 px below the legend's top.
        EscText.drawScrollingString(g, Minecraft.m_91087_().f_91062_, legend,
                legendBounds.x(), legendBounds.y() + 2, legendBounds.width(), 0xFFAAAAAA, EscFonts.DEFAULT);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click inside the command list goes to it first; a click elsewhere blurs its search
        // box.
        if (commandListPanel.getBounds().contains(mouseX, mouseY)) {
            if (commandListPanel.mouseClicked(mouseX, mouseY, button)) return true;
        } else {
            commandListPanel.blurSearch();
        }
        // A click the keyboard or details panel consumes also blurs the search, which covers
        // list-area clicks the list itself did not consume.
        if (keyboardPanel.mouseClicked(mouseX, mouseY, button)) { commandListPanel.blurSearch(); return true; }
        if (keyDetailsPanel.mouseClicked(mouseX, mouseY, button)) { commandListPanel.blurSearch(); return true; }
        return false;
    }

    public void mouseReleased(double mouseX, double mouseY, int button) {
        commandListPanel.mouseReleased(mouseX, mouseY, button);
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Key order: an active rebind capture, then typing into the command search, then the
        // keyboard panel.
        if (RebindController.getInstance().keyPressed(keyCode, scanCode, modifiers)) return true;
        if (commandListPanel.isSearchInputActive()) return commandListPanel.handleSearchKey(keyCode, scanCode, modifiers);
        return keyboardPanel.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char codePoint, int modifiers) {
        return commandListPanel.charTyped(codePoint, modifiers);
    }

    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        return commandListPanel.keyReleased(keyCode, scanCode, modifiers);
    }

    public boolean isRebinding() {
        return RebindController.getInstance().isCapturing();
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        // Over the list, the list scrolls and details follows by percentage.
        if (commandListPanel.getBounds().contains(mouseX, mouseY)) {
            commandListPanel.mouseScrolled(mouseX, mouseY, delta);
            keyDetailsPanel.syncScrollFrom(commandListPanel.getScrollPercent());
            return true;
        }
        if (keyDetailsPanel.getBounds().contains(mouseX, mouseY)) {
            // Over details, details scrolls and drives the list only when it has its own scroll
            // range; otherwise the wheel is handed to the list and details follows, so the two
            // still move together.
            if (keyDetailsPanel.getMaxScroll() > 0) {
                keyDetailsPanel.mouseScrolled(mouseX, mouseY, delta);
                commandListPanel.syncScrollFrom(keyDetailsPanel.getScrollPercent());
            } else {
                commandListPanel.mouseScrolled(mouseX, mouseY, delta);
                keyDetailsPanel.syncScrollFrom(commandListPanel.getScrollPercent());
            }
            // Returns true over either panel even if nothing moved; scrolling anywhere else, such
            // as over the keyboard, is left unhandled.
            return true;
        }
        return false;
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return commandListPanel.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    public void refreshKeyboardLayout() {
        keyboardPanel.refreshKeyboardLayout();
    }

    public EscRect getCommandSearchBounds() {
        // Null-guarded, so an empty rectangle comes back if the panels were never built.
        return commandListPanel != null ? commandListPanel.getSearchBounds() : new EscRect(0, 0, 0, 0);
    }

    public void bindCommandSearch(EscSearchBox searchBox) {
        if (commandListPanel != null) {
            commandListPanel.bindSearchBox(searchBox);
        }
    }

    public boolean isSearchInputActive() {
        return commandListPanel != null && commandListPanel.isSearchInputActive();
    }

    public void blurSearch() {
        if (commandListPanel != null) commandListPanel.blurSearch();
    }
}
