/*
 * Draws the details panel for one selected key code: a header counting the commands bound to it, a
 * scrollable list of those commands, a capture hint and three action buttons. The host calls
 * layout when the area changes, setSelectedKey and setCommandSupplier to choose what is shown, and
 * render each frame. mouseClicked and mouseScrolled are forwarded here. render computes maxScroll
 * and clamps scrollOffset, so the scroll methods use the figures from the last frame. The buttons
 * act on effectiveCommand: the supplier's keybind if it gives one, otherwise the first assignment
 * found for the selected key.
 */
package uk.sytezo.hermes.ui.premiere;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import uk.sytezo.extraspecial.esc.ui.EscAnchor;
import uk.sytezo.extraspecial.esc.ui.EscButtons;
import uk.sytezo.extraspecial.esc.ui.EscFonts;
import uk.sytezo.extraspecial.esc.ui.EscInsets;
import uk.sytezo.extraspecial.esc.ui.EscLayout;
import uk.sytezo.extraspecial.esc.ui.EscLayoutSpec;
import uk.sytezo.extraspecial.esc.ui.EscPanel;
import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.extraspecial.esc.ui.EscText;
import uk.sytezo.hermes.keybind.ConflictDetector;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;
import uk.sytezo.hermes.keybind.ModifierSet;
import uk.sytezo.hermes.ui.HermesUISettings;
import uk.sytezo.hermes.util.InputUtil;

/**
 * Right-hand Key Details panel: the commands bound to the selected key, plus a rebind/unbind/reset strip and a
 * capture message while {@link RebindController} is listening.
 * <p>
 * Owns its own layout + scroll state and exposes a delegating input API.
 */
public final class KeyDetailsPanel {

    /**
     * Padding between the outer bounds and innerBounds, applied on every side through
     * EscLayoutSpec.fill.
     */
    private static final int PANEL_PAD = 10;
    private static final int BUTTON_H = 20;
    private static final int BUTTON_GAP = 4;
    /**
     * Height of the three stacked buttons with the two gaps between them: 20 * 3 + 4 * 2 = 68.
     */
    private static final int BUTTON_STACK = BUTTON_H * 3 + BUTTON_GAP * 2;
    private static final int BOTTOM_BUTTON_PAD = 4;
    private static final int SCROLLBAR_WIDTH = 8;
    /**
     * Height reserved for the capture hint just above the button stack.
     */
    private static final int HINT_H = 24;

    /**
     * Every rect starts empty and is replaced on each call to layout, which the constructor calls
     * straight away.
     */
    private EscRect bounds = new EscRect(0, 0, 0, 0);
    private EscRect innerBounds = new EscRect(0, 0, 0, 0);
    private EscRect headerBounds = new EscRect(0, 0, 0, 0);
    private EscRect listBounds = new EscRect(0, 0, 0, 0);
    private EscRect scrollBounds = new EscRect(0, 0, 0, 0);
    private EscRect hintBounds = new EscRect(0, 0, 0, 0);
    private EscRect promptBounds = new EscRect(0, 0, 0, 0);
    private EscRect rebindBounds = new EscRect(0, 0, 0, 0);
    private EscRect unbindBounds = new EscRect(0, 0, 0, 0);
    private EscRect resetBounds = new EscRect(0, 0, 0, 0);

    /**
     * -1 means no key is selected; render then shows only the prompt and disables every button.
     */
    private int selectedKeyCode = -1;
    /**
     * Never null: setCommandSupplier swaps a null argument for a supplier that returns null.
     */
    private Supplier<ModKeybind> commandSupplier = () -> null;
    /**
     * Pixels the list is shifted up, kept between 0 and maxScroll by render, mouseScrolled and
     * syncScrollFrom.
     */
    private int scrollOffset;
    /**
     * Content height minus list height, floored at 0; set only in render's path that draws the
     * list.
     */
    private int maxScroll;

    private Button rebindButton;
    private Button unbindButton;
    private Button resetButton;

    /**
     * Runs layout at once, so the buttons exist before render, mouseClicked or setButtonsActive
     * touch them.
     */
    public KeyDetailsPanel(EscRect bounds) {
        layout(bounds);
    }

    /**
     * Every region is resolved against innerBounds, so a change to PANEL_PAD moves all of them
     * together.
     */
    public void layout(EscRect bounds) {
        this.bounds = bounds;
        this.innerBounds = EscLayout.resolve(bounds, EscLayoutSpec.fill(PANEL_PAD));

        // A full-width strip 18 pixels high at the top of the inner area, holding the key name and
        // assignment count.
        headerBounds = EscLayout.resolve(innerBounds, EscLayoutSpec.stretchH(0, 18, EscInsets.ZERO));
        // Buttons stack upwards from the bottom edge: reset, unbind, rebind, then the capture hint above them.
        resetBounds = EscLayout.resolve(
                innerBounds,
                EscLayoutSpec.of(
                        EscAnchor.BOTTOM_LEFT,
                        0,
                        -BOTTOM_BUTTON_PAD,
                        innerBounds.width(),
                        BUTTON_H));
        // Offset -(4 + 20 + 4) = -28, one button height plus one gap further up than the reset
        // button at -4.
        unbindBounds = EscLayout.resolve(
                innerBounds,
                EscLayoutSpec.of(
                        EscAnchor.BOTTOM_LEFT,
                        0,
                        -(BOTTOM_BUTTON_PAD + BUTTON_H + BUTTON_GAP),
                        innerBounds.width(),
                        BUTTON_H));
        // Offset -(4 + 68 - 20) = -52, which puts rebind another 24 pixels above unbind, at the
        // top of the stack.
        rebindBounds = EscLayout.resolve(
                innerBounds,
                EscLayoutSpec.of(
                        EscAnchor.BOTTOM_LEFT,
                        0,
                        -(BOTTOM_BUTTON_PAD + BUTTON_STACK - BUTTON_H),
                        innerBounds.width(),
                        BUTTON_H));

        // Offset -(4 + 68 + 4) = -76, one gap above the rebind button's offset of -52 plus its
        // height.
        hintBounds = EscLayout.resolve(
                innerBounds,
                EscLayoutSpec.of(
                        EscAnchor.BOTTOM_LEFT,
                        0,
                        -(BOTTOM_BUTTON_PAD + BUTTON_STACK + BUTTON_GAP),
                        innerBounds.width(),
                        HINT_H));

        // Leaves 30 pixels at the top for the header and column label, 12 on the right for the
        // scrollbar, and 4 + 68 + 24 + 8 = 104 at the bottom for the buttons and hint.
        listBounds = EscLayout.resolve(
                innerBounds,
                EscLayoutSpec.fill(
                        EscInsets.of(0, 30, SCROLLBAR_WIDTH + 4, BOTTOM_BUTTON_PAD + BUTTON_STACK + HINT_H + 8)));

        // Uses the same top offset of 30 and the same 134 pixels of vertical reserve as
        // listBounds, so the scrollbar track lines up with the list. On a short panel the height
        // clamps to 0 rather than going negative.
        scrollBounds = EscLayout.resolve(
                innerBounds,
                EscLayoutSpec.of(
                        EscAnchor.TOP_RIGHT,
                        -SCROLLBAR_WIDTH,
                        30,
                        SCROLLBAR_WIDTH,
                        Math.max(
                                0,
                                innerBounds.height()
                                        - 30
                                        - BOTTOM_BUTTON_PAD
                                        - BUTTON_STACK
                                        - HINT_H
                                        - 8)));

        // Area for the wrapped one-line messages ("Click a key…", "This key is not assigned."). It
        // starts 28 pixels down, below the header.
        promptBounds = EscLayout.resolve(
                innerBounds,
                EscLayoutSpec.fill(
                        EscInsets.of(0, 28, 0, 108)));

        // The buttons are built once, on the first layout. Later calls only move them, so their
        // click handlers and the active flags set elsewhere are kept.
        if (rebindButton == null) {
            rebindButton = EscButtons.button(
                    EscText.literal("Rebind"),
                    rebindBounds.x(),
                    rebindBounds.y(),
                    rebindBounds.width(),
                    BUTTON_H,
                    b -> onRebind());
            unbindButton = EscButtons.button(
                    EscText.literal("Unbind"),
                    unbindBounds.x(),
                    unbindBounds.y(),
                    unbindBounds.width(),
                    BUTTON_H,
                    b -> onUnbind());
            resetButton = EscButtons.button(
                    EscText.literal("Reset to default"),
                    resetBounds.x(),
                    resetBounds.y(),
                    resetBounds.width(),
                    BUTTON_H,
                    b -> onReset());
        } else {
            layoutWidget(rebindButton, rebindBounds);
            layoutWidget(unbindButton, unbindBounds);
            layoutWidget(resetButton, resetBounds);
        }
    }

    /**
     * Passes the rect's x, y and width to the button. Height is not passed, so each button keeps
     * the BUTTON_H it was created with.
     */
    private static void layoutWidget(Button button, EscRect rect) {
        button.m_252865_(rect.x());
        button.m_253211_(rect.y());
        button.m_93674_(rect.width());
    }

    public EscRect getBounds() {
        return bounds;
    }

    /**
     * A null argument becomes a supplier of null, so effectiveCommand can call get() without a
     * check.
     */
    public void setCommandSupplier(Supplier<ModKeybind> commandSupplier) {
        this.commandSupplier = commandSupplier != null ? commandSupplier : () -> null;
    }

    /**
     * Scroll resets to the top only when the key actually changes. Selecting the same key again
     * keeps the current position.
     */
    public void setSelectedKey(int keyCode) {
        if (selectedKeyCode != keyCode) {
            scrollOffset = 0;
        }
        selectedKeyCode = keyCode;
    }

    public int getMaxScroll() {
        return maxScroll;
    }

    /**
     * Returns 0 when there is nothing to scroll, which avoids dividing by zero. Example: offset 75
     * with maxScroll 150 gives 0.5.
     */
    public double getScrollPercent() {
        if (maxScroll <= 0) return 0;
        return (double) scrollOffset / maxScroll;
    }

    /**
     * Inverse of getScrollPercent, clamped. With maxScroll 150, 0.5 gives 75, and 1.4 gives 210,
     * which clamps to 150.
     */
    public void syncScrollFrom(double percent) {
        scrollOffset = (int) (percent * maxScroll);
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
    }

    /**
     * The layout varies with the state. With no key selected it shows the prompt. With a key that
     * has no assignments it shows the header and a message. Otherwise it adds the command list
     * and, when the content overflows, a scrollbar. The capture hint and the buttons are drawn on
     * every path.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        EscPanel.fill(graphics, bounds, 0xFF2B2B2B);
        EscPanel.border(graphics, bounds, 0xFF555555, 1);

        Font font = Minecraft.m_91087_().f_91062_;
        // The buttons are placed again on every frame, before any early return, so they always sit
        // where the current layout puts them.
        layoutWidget(rebindButton, rebindBounds);
        layoutWidget(unbindButton, unbindBounds);
        layoutWidget(resetButton, resetBounds);

        // Opened with the panel's edges and closed by the call in the outer finally block, so the
        // early returns inside the try still close it.
        graphics.m_280588_(bounds.x(), bounds.y(), bounds.right(), bounds.bottom());
        try {
            if (selectedKeyCode == -1) {
                EscText.drawWrapped(
                        graphics,
                        font,
                        "Click a key to view details",
                        promptBounds.x(),
                        promptBounds.y(),
                        promptBounds.width(),
                        0xFF888888,
                        EscFonts.DEFAULT);
                renderCaptureHint(graphics, font);
                // All three buttons are disabled while no key is selected, whatever the command
                // supplier would return.
                setButtonsActive(false, false, false);
                renderButtons(graphics, mouseX, mouseY, partialTick);
                return;
            }

            ModKeybind cmd = effectiveCommand();
            // Rebind needs a command and no capture already running. Unbind needs a command that
            // has at least one binding. Reset needs only a command. The command may come from the
            // supplier even when the key itself has no assignments.
            setButtonsActive(cmd != null && !RebindController.getInstance().isCapturing(), cmd != null
                    && cmd.hasBindings(), cmd != null);

            String keyName = InputUtil.getKeyName(selectedKeyCode);
            List<KeyAssignmentInfo> assignments = getKeyAssignments(selectedKeyCode);

            // Example counts: 0 gives "(no assignments)", 1 gives "(1 command assigned)", and 3
            // gives "(3 commands assigned)".
            String header = "Key: " + keyName;
            if (assignments.isEmpty()) {
                header += " (no assignments)";
            } else if (assignments.size() > 1) {
                header += " (" + assignments.size() + " commands assigned)";
            } else {
                header += " (1 command assigned)";
            }
            EscText.drawComponent(
                    graphics,
                    font,
                    EscText.literal(header),
                    headerBounds.x(),
                    headerBounds.y(),
                    0xFFFFFF,
                    false,
                    EscFonts.DEFAULT);

            // Stops before the list, so maxScroll keeps whatever value the last list render gave
            // it.
            if (assignments.isEmpty()) {
                EscText.drawWrapped(
                        graphics,
                        font,
                        "This key is not assigned.",
                        promptBounds.x(),
                        promptBounds.y(),
                        promptBounds.width(),
                        0xFF888888,
                        EscFonts.DEFAULT);
                renderCaptureHint(graphics, font);
                renderButtons(graphics, mouseX, mouseY, partialTick);
                return;
            }

            // Read on every frame, so changing the setting affects entry heights and maxScroll on
            // the next render.
            boolean showMods = HermesUISettings.getInstance().isShowModifiers();

            // The column label and the divider sit in the 30-pixel band above listBounds, at 18
            // and 6 pixels above its top.
            EscText.drawComponent(
                    graphics,
                    font,
                    EscText.literal("Command"),
                    listBounds.x(),
                    listBounds.y() - 18,
                    0xFFAAAAAA,
                    false,
                    EscFonts.DEFAULT);
            EscPanel.fill(
                    graphics,
                    new EscRect(listBounds.x(), listBounds.y() - 6, listBounds.width(), 1),
                    0xFF555555);

            // Has to match the per-entry heights used in the drawing loop below. Each entry is 30
            // pixels, plus 12 when modifiers are shown and present. Example: three entries, one
            // with modifiers, give 30 + 42 + 30 = 102.
            int totalContentHeight = 0;
            for (KeyAssignmentInfo assignment : assignments) {
                int entryHeight = 30;
                if (showMods && !assignment.modifierSet.isEmpty()) {
                    entryHeight += 12;
                }
                totalContentHeight += entryHeight;
            }

            int listHeight = listBounds.height();
            // Example: 250 pixels of content in a 100-pixel list gives maxScroll 150. If the
            // content fits, maxScroll is 0. The offset is clamped here because the list may have
            // shrunk since the last frame.
            maxScroll = Math.max(0, totalContentHeight - listHeight);
            scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));

            // A nested pair around the list only, closed in its own finally block, so entries
            // shifted by the scroll offset are cut off at the list edges.
            graphics.m_280588_(listBounds.x(), listBounds.y(), listBounds.right(), listBounds.bottom());
            try {
                // Entries are laid out from the top minus the offset, so the first visible entry
                // may start above listBounds.
                int entryY = listBounds.y() - scrollOffset;
                for (KeyAssignmentInfo assignment : assignments) {
                    int currentY = entryY;
                    int entryHeight = 30;

                    if (showMods && !assignment.modifierSet.isEmpty()) {
                        EscText.drawComponent(
                                graphics,
                                font,
                                EscText.literal(assignment.modifierSet.toString()),
                                listBounds.x(),
                                currentY,
                                0xFFAAAAAA,
                                false,
                                EscFonts.DEFAULT);
                        currentY += 12;
                        entryHeight += 12;
                    }

                    EscText.drawComponent(
                            graphics,
                            font,
                            EscText.literal(assignment.commandName),
                            listBounds.x(),
                            currentY,
                            0xFFFFFF,
                            false,
                            EscFonts.DEFAULT);
                    currentY += 10;

                    String displayCategory = assignment.category;
                    // Only category keys starting with "key.categories." go through
                    // Component.m_237115_ and getString. Other categories are shown as they are.
                    if (displayCategory.startsWith("key.categories.")) {
                        displayCategory = Component.m_237115_(displayCategory).getString();
                    }
                    EscText.drawComponent(
                            graphics,
                            font,
                            EscText.literal("(" + displayCategory + ")"),
                            listBounds.x(),
                            currentY,
                            0xFF888888,
                            false,
                            EscFonts.DEFAULT);

                    // Moves down by the full entry height, not by currentY. This keeps the spacing
                    // equal to the totals used for maxScroll.
                    entryY += entryHeight;
                }
            } finally {
                graphics.m_280618_();
            }

            // The scrollbar is drawn only when the content overflows a list of non-zero height, so
            // totalContentHeight is positive in the division below.
            if (maxScroll > 0 && listHeight > 0) {
                EscPanel.fill(graphics, scrollBounds, 0xFF1E1E1E);
                double scrollRatio = (double) scrollOffset / maxScroll;
                // The thumb is sized by the visible fraction and never smaller than 20. Example: a
                // 100-pixel track, a 100-pixel list and 250 pixels of content give max(20, 40) =
                // 40.
                int thumbHeight =
                        Math.max(20, (int) (scrollBounds.height() * ((double) listHeight / totalContentHeight)));
                // The thumb travels over the track minus its own height. Continuing the example,
                // offset 75 of 150 gives thumbY = y + 60 * 0.5 = y + 30.
                int thumbY = scrollBounds.y() + (int) ((scrollBounds.height() - thumbHeight) * scrollRatio);
                EscPanel.fill(graphics, new EscRect(scrollBounds.x(), thumbY, scrollBounds.width(), thumbHeight), 0xFF555555);
            }

            renderCaptureHint(graphics, font);
            renderButtons(graphics, mouseX, mouseY, partialTick);
        } finally {
            graphics.m_280618_();
        }
    }

    /**
     * Sets the f_93623_ field of each button. The no-key path and the path with a key each call
     * this on every frame, so the buttons' state follows the selection and capture state.
     */
    private void setButtonsActive(boolean rebind, boolean unbind, boolean reset) {
        rebindButton.f_93623_ = rebind;
        unbindButton.f_93623_ = unbind;
        resetButton.f_93623_ = reset;
    }

    private void renderButtons(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        rebindButton.m_88315_(graphics, mouseX, mouseY, partialTick);
        unbindButton.m_88315_(graphics, mouseX, mouseY, partialTick);
        resetButton.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws nothing unless RebindController is capturing, so callers can call it on every path.
     */
    private void renderCaptureHint(GuiGraphics graphics, Font font) {
        if (!RebindController.getInstance().isCapturing()) return;
        EscText.drawWrapped(
                graphics,
                font,
                "Capturing… ESC cancels. Delete/Backspace clears the binding.",
                hintBounds.x(),
                hintBounds.y(),
                hintBounds.width(),
                0xFFFFCC66,
                EscFonts.DEFAULT);
    }

    /**
     * Tried in order: rebind, unbind, reset. The first button that reports the click handled wins.
     * Returns false if none of them does.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (rebindButton.m_6375_(mouseX, mouseY, button)) return true;
        if (unbindButton.m_6375_(mouseX, mouseY, button)) return true;
        return resetButton.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Returns false, leaving the event to others, when no key is selected, nothing can scroll or
     * the pointer is outside the list area.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double delta) {
        if (selectedKeyCode == -1 || maxScroll <= 0) return false;
        if (!listBounds.contains(mouseX, mouseY)) return false;
        // Each unit of delta moves the list by 3 pixels. A positive delta of 1 lowers the offset
        // by 3, toward the top. The cast truncates, so a delta of 0.2 moves nothing.
        scrollOffset -= (int) (delta * 3);
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
        return true;
    }

    /**
     * The supplier wins when it returns a keybind. Otherwise the first sorted assignment of the
     * selected key is used, which prefers one without modifiers. Returns null if neither exists.
     */
    private ModKeybind effectiveCommand() {
        ModKeybind fromList = commandSupplier.get();
        if (fromList != null) return fromList;
        List<KeyAssignmentInfo> list = getKeyAssignments(selectedKeyCode);
        return list.isEmpty() ? null : list.get(0).keybind;
    }

    /**
     * Starts a key capture on RebindController for the effective command. The hint text describes
     * the keys that end the capture.
     */
    private void onRebind() {
        ModKeybind cmd = effectiveCommand();
        if (cmd != null) {
            RebindController.getInstance().startCapture(cmd);
        }
    }

    /**
     * Passes the effective command straight to RebindController.unbind, with no check of its own.
     */
    private void onUnbind() {
        ModKeybind cmd = effectiveCommand();
        RebindController.unbind(cmd);
    }

    /**
     * Restores the original binding, then applies the changes, then recomputes conflict flags
     * across every keybind. The conflict pass runs after applyChanges, on the updated bindings.
     */
    private void onReset() {
        ModKeybind cmd = effectiveCommand();
        if (cmd == null) return;
        cmd.resetToOriginal();
        KeybindManager.getInstance().applyChanges();
        ConflictDetector.getInstance().updateConflictFlags(KeybindManager.getInstance().getAllKeybinds());
    }

    /**
     * Builds a fresh list on each call. render and effectiveCommand each call it, so it runs more
     * than once per frame. A keybind with two bindings on the same key appears twice, once per
     * binding.
     */
    private List<KeyAssignmentInfo> getKeyAssignments(int keyCode) {
        List<KeyAssignmentInfo> assignments = new ArrayList<>();
        KeybindManager manager = KeybindManager.getInstance();
        // Initializes the manager on demand when it holds no keybinds, so the panel can be queried
        // before anything else has loaded them.
        if (manager.getAllKeybinds().isEmpty()) manager.initialize();

        // Both sides go through normalizeKeyCodeForComparison, so key codes that normalize to the
        // same value count as the same key.
        int normalizedSelected = InputUtil.normalizeKeyCodeForComparison(keyCode);
        for (ModKeybind keybind : manager.getAllKeybinds()) {
            if (!keybind.hasBindings()) continue;
            for (ModKeybind.KeyBinding binding : keybind.getBindings()) {
                int normalizedBinding = InputUtil.normalizeKeyCodeForComparison(binding.getKeyCode());
                if (normalizedBinding == normalizedSelected) {
                    KeyMapping original = keybind.getOriginalKeyMapping();
                    // Prefers the name from the original KeyMapping when there is one, and falls
                    // back to the keybind's own display name.
                    String displayName = original != null
                            ? Component.m_237115_(original.m_90860_()).getString()
                            : keybind.getDisplayName();
                    assignments.add(new KeyAssignmentInfo(
                            keybind, displayName, keybind.getCategory(), binding.getModifierSet()));
                }
            }
        }

        // Unmodified bindings first, then by modifier text.
        assignments.sort((a, b) -> {
            if (a.modifierSet.isEmpty() && !b.modifierSet.isEmpty()) return -1;
            if (!a.modifierSet.isEmpty() && b.modifierSet.isEmpty()) return 1;
            return a.modifierSet.toString().compareTo(b.modifierSet.toString());
        });
        return assignments;
    }

    /**
     * One row of the list: the keybind that matched and the name, category and modifier set to
     * display. The modifier set belongs to the specific binding that matched the key.
     */
    private static final class KeyAssignmentInfo {
        final ModKeybind keybind;
        final String commandName;
        final String category;
        final ModifierSet modifierSet;

        KeyAssignmentInfo(ModKeybind keybind, String commandName, String category, ModifierSet modifierSet) {
            this.keybind = keybind;
            this.commandName = commandName;
            this.category = category;
            this.modifierSet = modifierSet;
        }
    }
}
