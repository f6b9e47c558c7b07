/*
 * Draws an on-screen keyboard inside a panel, colours each key by how many mod keybinds are bound
 * to it under the modifiers currently held, and lets the user pick a key by clicking it or
 * pressing it. layout builds the key slots through KeyboardLayout from four rows of labels, which
 * detectKeyboardLayout reads from GLFW on first layout and refreshKeyboardLayout re-reads, and
 * copies each slot into a hitbox list used for clicks. render refreshes the held-modifier filter
 * before drawing, so getKeyAssignments, which scans every keybind in KeybindManager for each key
 * on each frame, filters against the modifiers held in that frame. A click or key press stores the
 * chosen code and runs the onKeySelected callback, after which callers read it with
 * getSelectedKeyCode.
 */
package uk.sytezo.hermes.ui.premiere;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.extraspecial.esc.ui.EscAnchor;
import uk.sytezo.extraspecial.esc.ui.EscFonts;
import uk.sytezo.extraspecial.esc.ui.EscLayout;
import uk.sytezo.extraspecial.esc.ui.EscLayoutSpec;
import uk.sytezo.extraspecial.esc.ui.EscPanel;
import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.extraspecial.esc.ui.EscText;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;
import uk.sytezo.hermes.keybind.ModifierSet;
import uk.sytezo.hermes.util.InputUtil;
import uk.sytezo.hermes.util.RenderUtil;

public class VisualKeyboardPanel {
    /**
     * Panel origin and size from the last layout call; render and mouseClicked both test against
     * this rectangle.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    
    /**
     * -1 means no key is selected; it stays so until a click, a handled key press or
     * setSelectedKeyCode changes it.
     */
    private int selectedKeyCode = -1;
    private Runnable onKeySelected;
    /**
     * Modifiers held at the last render; getKeyAssignments reads it, so it is only current while
     * render is running.
     */
    private ModifierSet activeModifierFilter = new ModifierSet();

    private void updateModifierFilter() {
        activeModifierFilter = InputUtil.getCurrentModifierSet();
    }

    /**
     * Last bounds passed to layout, kept so refreshKeyboardLayout can rebuild at the same size;
     * the constructor sets it before any refresh can run.
     */
    private EscRect panelBounds = new EscRect(0, 0, 0, 0);
    private List<KeyboardLayout.KeySlot> keySlots = List.of();
    private EscRect mouseLabelBounds = new EscRect(0, 0, 0, 0);
    private EscRect numpadLabelBounds = new EscRect(0, 0, 0, 0);

    /**
     * Plain copy of a slot's bounds and key code; the edge test includes the left and top edges
     * and excludes the right and bottom, so adjacent keys never both claim a point.
     */
    private record KeyHitbox(int x, int y, int w, int h, int keyCode) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Rebuilt from keySlots on every layout, in the same order, so the first matching box wins in
     * mouseClicked.
     */
    private final List<KeyHitbox> hitboxes = new ArrayList<>();

    // Keyboard layout - detected dynamically based on user's keyboard configuration
    private String[] currentRow1;
    /**
     * Each row holds labels in the same order as its physical key array in detectKeyboardLayout,
     * and KeyboardLayout.build receives all four together.
     */
    private String[] currentRow2;
    private String[] currentRow3;
    private String[] currentRow4;

    public VisualKeyboardPanel(EscRect bounds) {
        layout(bounds);
    }

    public void layout(EscRect bounds) {
        this.x = bounds.x();
        this.y = bounds.y();
        this.width = bounds.width();
        this.height = bounds.height();
        
        // Detection runs only on the first layout; later resizes reuse the labels, and only
        // refreshKeyboardLayout forces a fresh read.
        if (currentRow1 == null) {
            detectKeyboardLayout();
        }
        resolveKeyboardLayout(bounds);
    }

    private void resolveKeyboardLayout(EscRect bounds) {
        this.panelBounds = bounds;
        // KeyboardLayout decides every key position, the mouse label area and the numpad label
        // area from the bounds and the four label rows.
        var layout = KeyboardLayout.build(bounds, currentRow1, currentRow2, currentRow3, currentRow4);
        this.keySlots = layout.keys();
        this.mouseLabelBounds = layout.mouseLabel();
        this.numpadLabelBounds = layout.numpadLabel();
        // Clearing first keeps hitboxes from piling up across resizes, since the list is final and
        // only ever appended to.
        this.hitboxes.clear();
        for (var slot : keySlots) {
            EscRect b = slot.bounds();
            hitboxes.add(new KeyHitbox(b.x(), b.y(), b.width(), b.height(), slot.keyCode()));
        }
    }

    /**
     * Builds the labels of the four main key rows; the rows follow QWERTY physical key positions
     */
    private void detectKeyboardLayout() {
        // Physical key positions in QWERTY order, as GLFW key codes
        
        // Number row
        int[] physicalKeysRow1 = {
            GLFW.GLFW_KEY_GRAVE_ACCENT, GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_3, 
            GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_6, GLFW.GLFW_KEY_7, 
            GLFW.GLFW_KEY_8, GLFW.GLFW_KEY_9, GLFW.GLFW_KEY_0, GLFW.GLFW_KEY_MINUS, 
            GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_BACKSPACE
        };
        
        // Top letter row
        int[] physicalKeysRow2 = {
            GLFW.GLFW_KEY_Q, GLFW.GLFW_KEY_W, GLFW.GLFW_KEY_E, GLFW.GLFW_KEY_R, 
            GLFW.GLFW_KEY_T, GLFW.GLFW_KEY_Y, GLFW.GLFW_KEY_U, GLFW.GLFW_KEY_I, 
            GLFW.GLFW_KEY_O, GLFW.GLFW_KEY_P, GLFW.GLFW_KEY_LEFT_BRACKET, 
            GLFW.GLFW_KEY_RIGHT_BRACKET, GLFW.GLFW_KEY_BACKSLASH
        };
        
        // Home row
        int[] physicalKeysRow3 = {
            GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_S, GLFW.GLFW_KEY_D, GLFW.GLFW_KEY_F, 
            GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_H, GLFW.GLFW_KEY_J, GLFW.GLFW_KEY_K, 
            GLFW.GLFW_KEY_L, GLFW.GLFW_KEY_SEMICOLON, GLFW.GLFW_KEY_APOSTROPHE
        };
        
        // Bottom row
        int[] physicalKeysRow4 = {
            GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_V, 
            GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_N, GLFW.GLFW_KEY_M, GLFW.GLFW_KEY_COMMA, 
            GLFW.GLFW_KEY_PERIOD, GLFW.GLFW_KEY_SLASH
        };
        
        // Each array is turned into labels one key at a time, so a row's label count always equals
        // its key count.
        currentRow1 = getKeyLabels(physicalKeysRow1);
        currentRow2 = getKeyLabels(physicalKeysRow2);
        currentRow3 = getKeyLabels(physicalKeysRow3);
        currentRow4 = getKeyLabels(physicalKeysRow4);
    }

    /**
     * Gets keyboard-specific labels using GLFW key name detection
     * Converts detected raw keys to readable labels that match the user's physical keyboard
     */
    private String[] getKeyLabels(int[] keyCodes) {
        // Labels line up by index with the incoming key codes.
        String[] labels = new String[keyCodes.length];
        
        for (int i = 0; i < keyCodes.length; i++) {
            // GLFW returns a layout-specific name only for printable keys and null for the rest,
            // so keys such as Backspace always take the fallback path.
            String keyName = GLFW.glfwGetKeyName(keyCodes[i], 0);
            if (keyName != null) {
                // Lower-casing makes detected names match the lower-case fallback letters, e.g. a
                // detected "Q" shows as "q".
                labels[i] = keyName.toLowerCase();
            } else {
                // Return default label for keys that don't have GLFW names
                labels[i] = getDefaultKeyLabel(keyCodes[i]);
            }
        }
        
        return labels;
    }

    /**
     * Re-detects the keyboard layout and rebuilds the key slots
     */
    public void refreshKeyboardLayout() {
        // Re-detect the layout
        detectKeyboardLayout();
        // Goes through layout, which now finds currentRow1 set and skips detection, so the freshly
        // detected rows are what KeyboardLayout builds from.
        layout(panelBounds);
    }

    /**
     * Gets the fallback label for keys that GLFW reports no name for
     */
    private String getDefaultKeyLabel(int keyCode) {
        // Used only when GLFW gives no name; any code not listed shows as "?".
        return switch (keyCode) {
            case GLFW.GLFW_KEY_SPACE -> "SPACE";
            case GLFW.GLFW_KEY_ENTER -> "ENTER";
            case GLFW.GLFW_KEY_TAB -> "TAB";
            case GLFW.GLFW_KEY_BACKSPACE -> "\u232b";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "CAPS";
            case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> "SHIFT";
            case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> "CTRL";
            case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> "ALT";
            // Basic letter and number fallbacks
            case GLFW.GLFW_KEY_A -> "a";
            case GLFW.GLFW_KEY_B -> "b";
            case GLFW.GLFW_KEY_C -> "c";
            case GLFW.GLFW_KEY_D -> "d";
            case GLFW.GLFW_KEY_E -> "e";
            case GLFW.GLFW_KEY_F -> "f";
            case GLFW.GLFW_KEY_G -> "g";
            case GLFW.GLFW_KEY_H -> "h";
            case GLFW.GLFW_KEY_I -> "i";
            case GLFW.GLFW_KEY_J -> "j";
            case GLFW.GLFW_KEY_K -> "k";
            case GLFW.GLFW_KEY_L -> "l";
            case GLFW.GLFW_KEY_M -> "m";
            case GLFW.GLFW_KEY_N -> "n";
            case GLFW.GLFW_KEY_O -> "o";
            case GLFW.GLFW_KEY_P -> "p";
            case GLFW.GLFW_KEY_Q -> "q";
            case GLFW.GLFW_KEY_R -> "r";
            case GLFW.GLFW_KEY_S -> "s";
            case GLFW.GLFW_KEY_T -> "t";
            case GLFW.GLFW_KEY_U -> "u";
            case GLFW.GLFW_KEY_V -> "v";
            case GLFW.GLFW_KEY_W -> "w";
            case GLFW.GLFW_KEY_X -> "x";
            case GLFW.GLFW_KEY_Y -> "y";
            case GLFW.GLFW_KEY_Z -> "z";
            case GLFW.GLFW_KEY_0 -> "0";
            case GLFW.GLFW_KEY_1 -> "1";
            case GLFW.GLFW_KEY_2 -> "2";
            case GLFW.GLFW_KEY_3 -> "3";
            case GLFW.GLFW_KEY_4 -> "4";
            case GLFW.GLFW_KEY_5 -> "5";
            case GLFW.GLFW_KEY_6 -> "6";
            case GLFW.GLFW_KEY_7 -> "7";
            case GLFW.GLFW_KEY_8 -> "8";
            case GLFW.GLFW_KEY_9 -> "9";
            // Punctuation symbols
            case GLFW.GLFW_KEY_APOSTROPHE -> "'";
            case GLFW.GLFW_KEY_COMMA -> ",";
            case GLFW.GLFW_KEY_MINUS -> "-";
            case GLFW.GLFW_KEY_PERIOD -> ".";
            case GLFW.GLFW_KEY_SLASH -> "/";
            case GLFW.GLFW_KEY_SEMICOLON -> ";";
            case GLFW.GLFW_KEY_EQUAL -> "=";
            case GLFW.GLFW_KEY_LEFT_BRACKET -> "[";
            case GLFW.GLFW_KEY_BACKSLASH -> "\\";
            case GLFW.GLFW_KEY_RIGHT_BRACKET -> "]";
            case GLFW.GLFW_KEY_GRAVE_ACCENT -> "`";
            default -> "?";
        };
    }

    /**
     * Same as layout with a rectangle built from the four values.
     */
    public void resize(int x, int y, int width, int height) {
        layout(new EscRect(x, y, width, height));
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        
        // Update current modifier state from InputUtil
        updateModifierFilter();
        
        // Background
        EscPanel.fill(graphics, new EscRect(x, y, width, height), 0xFF1E1E1E);
        // Background and border are drawn before clipping starts, so they sit at the full panel
        // edge.
        EscPanel.border(graphics, new EscRect(x, y, width, height), 0xFF555555, 1);

        // Set clipping to contain keyboard within panel bounds
        graphics.m_280588_(x, y, x + width, y + height);
        // The finally block undoes the clip set just above even if drawing throws, so later screen
        // drawing is not left clipped.
        try {
            renderKeyboardContent(graphics, mouseX, mouseY);
        } finally {
            graphics.m_280618_();
        }
    }

    /**
     * Draw order is filter badge, mouse label, then keys, so keys drawn later cover the earlier
     * text where they overlap.
     */
    private void renderKeyboardContent(GuiGraphics graphics, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        
        // Compact modifier info - show current filter if active
        if (!activeModifierFilter.isEmpty()) {
            // Shows the held modifiers only while at least one is held; with none held nothing is
            // drawn here.
            String filterText = "Filtering: " + activeModifierFilter;
            int textWidth = font.m_92895_(filterText);
            // The badge is placed inside the panel inset by 4, anchored top-right, sized textWidth
            // + 8 by 12; for text 60 wide that gives a 68 by 12 box with the text 4 in and 2 down.
            EscRect filterBounds = EscLayout.resolve(
                    EscLayout.resolve(panelBounds, EscLayoutSpec.fill(4)),
                    EscLayoutSpec.of(EscAnchor.TOP_RIGHT, -textWidth - 6, 4, textWidth + 8, 12));
            EscPanel.fill(graphics, filterBounds, 0xAA000000);
            EscText.drawComponent(graphics, font, Component.m_237113_(filterText), filterBounds.x() + 4, filterBounds.y() + 2, 0xFFFFFF, false, EscFonts.DEFAULT);
        }
        
        // Mouse label
        if (mouseLabelBounds.height() > 0) {
            // Drawn only when KeyboardLayout gave the mouse label a positive height.
            EscText.drawComponent(graphics, font, Component.m_237113_("mouse"), mouseLabelBounds.x(), mouseLabelBounds.y(), 0xFFAAAAAA, false, EscFonts.DEFAULT);
        }

        for (var slot : keySlots) {
            // Every slot is drawn each frame, and each draw looks up that key's assignments
            // afresh.
            drawKey(graphics, font, slot.bounds(), slot.label(), slot.keyCode(), mouseX, mouseY);
        }
    }

    private void drawKey(GuiGraphics graphics, Font font, EscRect rect, String label, int keyCode, int mouseX, int mouseY) {
        boolean isHovered = rect.contains(mouseX, mouseY);
        // Compared by raw code, so a slot lights up only when its code equals the stored one
        // exactly.
        boolean isSelected = (selectedKeyCode == keyCode);

        // Only the size of this list is used here: none, one, or more than one picks the fill.
        List<KeyAssignment> assignments = getKeyAssignments(keyCode);
        boolean hasMultiple = assignments.size() > 1;
        boolean hasAssignment = !assignments.isEmpty();

        // Background
        if (isSelected) {
            // Fill priority is selected, then hovered, then several bindings, then one binding,
            // then none; a key with two bindings that is neither hovered nor selected gets the
            // diagonal two-colour fill.
            EscPanel.fill(graphics, rect, 0xFF4A90E2);  // Solid blue background
        } else if (isHovered) {
            EscPanel.fill(graphics, rect, 0xFF5AA0F2);
        } else if (hasAssignment && hasMultiple) {
            // Two-tone fill for multiple assignments (diagonal split)
            RenderUtil.drawDiagonalSplitRect(graphics, rect.x(), rect.y(), rect.width(), rect.height(),
                0xFF4A6B90, 0xFF9010A0);
        } else if (hasAssignment) {
            EscPanel.fill(graphics, rect, 0xFF4A6B90);
        } else {
            EscPanel.fill(graphics, rect, 0xFF3A3A3A);
        }

        // Border - white for selected, gray for others
        EscPanel.border(graphics, rect, isSelected ? 0xFFFFFFFF : 0xFF555555, 1);

        // Key label text
        int labelColor = hasAssignment ? 0xFFCCCCCC : 0xFF888888;
        // On short keys the NUM prefix is dropped first, e.g. "NUM5" on a 12-pixel-tall key shows
        // as "5".
        String display = (label.startsWith("NUM") && rect.height() < 16) ? label.substring(3) : label;
        drawKeyLabel(graphics, font, display, rect, labelColor);
    }

    private void drawKeyLabel(GuiGraphics graphics, Font font, String label, EscRect rect, int color) {
        // Keys under 9 pixels tall or 8 wide get no label, which also keeps maxWidth below at 4 or
        // more.
        if (rect.height() < 9 || rect.width() < 8) return;
        // Leaves 2 pixels of margin on each side of the label.
        String display = abbreviateKeyLabel(label, font, rect.width() - 4);
        Component text = Component.m_237113_(display);
        int lineHeight = EscText.measureLineHeight(font, EscFonts.DEFAULT);
        // Centres the line vertically by integer division, e.g. a 20-tall key with a 9-pixel line
        // starts text 5 pixels down.
        EscText.drawCentered(graphics, font, text, rect.x() + rect.width() / 2, rect.y() + (rect.height() - lineHeight) / 2, color, EscFonts.DEFAULT);
    }

    private static String abbreviateKeyLabel(String label, Font font, int maxWidth) {
        // Null, empty or no room all yield an empty label rather than an exception.
        if (maxWidth <= 0 || label == null || label.isEmpty()) return "";
        // A label that already fits is returned unchanged before any prefix rules apply.
        if (font.m_92895_(label) <= maxWidth) return label;
        if (label.startsWith("MOUSE_")) {
            // For "MOUSE_LEFT" that does not fit, this tries "LEFT" and falls back to "L".
            String shortLabel = label.substring(6);
            return font.m_92895_(shortLabel) <= maxWidth ? shortLabel : shortLabel.substring(0, 1);
        }
        if (label.startsWith("NUM")) {
            // Same rule for numpad labels, e.g. "NUMENTER" becomes "ENTER" or just "E".
            String shortLabel = label.substring(3);
            return font.m_92895_(shortLabel) <= maxWidth ? shortLabel : shortLabel.substring(0, 1);
        }
        // Function-key labels such as "F11" are returned whole even when too wide, so they may
        // overflow the key.
        if (label.length() >= 2 && label.charAt(0) == 'F' && Character.isDigit(label.charAt(1))) return label;
        if (label.length() <= 3 && font.m_92895_(label) <= maxWidth) return label;
        // Any other too-wide label is cut to its first character.
        return label.substring(0, 1);
    }

    private List<KeyAssignment> getKeyAssignments(int keyCode) {
        List<KeyAssignment> assignments = new ArrayList<>();
        KeybindManager manager = KeybindManager.getInstance();

        // Ensure manager is initialized
        if (manager.getAllKeybinds().isEmpty()) {
            // The manager is initialised lazily on first lookup when it holds no keybinds, so the
            // panel can draw before anything else has set it up.
            manager.initialize();
        }

        for (ModKeybind keybind : manager.getAllKeybinds()) {
            // Keybinds with no bindings cannot match any key, so they are skipped before the inner
            // loop.
            if (!keybind.hasBindings()) {
                continue;
            }

            for (ModKeybind.KeyBinding binding : keybind.getBindings()) {
                int bindingKeyCode = binding.getKeyCode();
                ModifierSet bindingMods = binding.getModifierSet();

                // Support BOTH bindings with a keyCode and modifier-only bindings
                // With keyCode: keyCode matches AND modifiers match
                // Modifier-only: keyCode is -2 (no key) AND the drawn modifier key is part of the binding's modifiers

                boolean keyMatches = false;

                // Normalize keyCodes for comparison (RIGHT -> LEFT for modifiers)
                int normalizedBindingKeyCode = InputUtil.normalizeKeyCodeForComparison(bindingKeyCode);
                // After normalisation a right-hand modifier key and its left counterpart compare
                // equal, so a Right Ctrl binding also marks the Left Ctrl key.
                int normalizedKeyCode = InputUtil.normalizeKeyCodeForComparison(keyCode);

                // A modifier-only binding has no real key code, so it reaches the else branch
                // unless the drawn key normalises to the same code.
                if (normalizedBindingKeyCode == normalizedKeyCode) {
                    // Direct keyCode match (works for both regular keys and modifier keys)
                    keyMatches = true;
                } else if (bindingKeyCode == InputUtil.MODIFIER_ONLY_KEYCODE && InputUtil.isModifierKey(keyCode)) {
                    // Modifier-only binding (keyCode = -2)
                    // Highlight the key if that modifier is in the binding
                    // The key code is normalized to the LEFT version, so check LEFT keys
                    if (normalizedKeyCode == GLFW.GLFW_KEY_LEFT_SHIFT && bindingMods.hasShift()) {
                        // Each modifier key lights only for the modifier it stands for, e.g. a
                        // modifier-only Ctrl+Alt binding marks both the Ctrl and Alt keys but not
                        // Shift.
                        keyMatches = true;
                    } else if (normalizedKeyCode == GLFW.GLFW_KEY_LEFT_CONTROL && bindingMods.hasControl()) {
                        keyMatches = true;
                    } else if (normalizedKeyCode == GLFW.GLFW_KEY_LEFT_ALT && bindingMods.hasAlt()) {
                        keyMatches = true;
                    }
                }

                if (!keyMatches) {
                    // Non-matching bindings are dropped before the modifier filter is checked.
                    continue;
                }

                // Check modifier match based on current filter
                if (activeModifierFilter.isEmpty()) {
                    // No modifiers held - show only bindings with no modifiers
                    // If binding has ANY modifiers, skip it
                    if (!bindingMods.isEmpty()) {
                        // With nothing held, K shows a plain K binding but not Ctrl+K.
                        continue; // User has no modifiers, but binding requires modifiers - skip
                    }
                } else {
                    // Modifiers held - binding must contain ALL active modifiers
                    if (!bindingMods.containsAll(activeModifierFilter)) {
                        // With Ctrl held, Ctrl+K and Ctrl+Shift+K both show on K, while plain K
                        // and Shift+K do not.
                        continue; // Binding doesn't contain all held modifiers - skip
                    }
                }

                // Add this assignment - get display name from original KeyMapping
                String displayName;
                // The name comes from the keybind's original KeyMapping when it has one, otherwise
                // from the keybind itself.
                KeyMapping original = keybind.getOriginalKeyMapping();
                if (original != null) {
                    displayName = Component.m_237115_(original.m_90860_()).getString();
                } else {
                    displayName = keybind.getDisplayName();
                }

                // One entry is added per matching binding, so a keybind with two matching bindings
                // counts twice and makes the key show as having several.
                assignments.add(new KeyAssignment(
                        displayName,
                        keybind.getCategory(),
                        binding.getModifierSet()
                ));
            }
        }

        return assignments;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only button 0 selects keys; other buttons are reported as unhandled.
        if (button != 0) {
            return false;
        }

        // Clicks outside the panel are rejected before any hitbox is tested.
        if (!new EscRect(x, y, width, height).contains(mouseX, mouseY)) {
            return false;
        }

        // Hit test hitboxes
        for (KeyHitbox box : hitboxes) {
            if (box.contains(mouseX, mouseY)) {
                // Selection changes before the callback runs, so the callback can read the new
                // code through getSelectedKeyCode.
                selectedKeyCode = box.keyCode();
                if (onKeySelected != null) {
                    onKeySelected.run();
                }
                return true;
            }
        }

        // A click inside the panel but between keys leaves the current selection as it was.
        return false;
    }

    public void setOnKeySelected(Runnable callback) {
        // Only one callback is kept; a later call replaces the earlier one, and null turns
        // notification off.
        this.onKeySelected = callback;
    }

    public int getSelectedKeyCode() {
        return selectedKeyCode;
    }

    /**
     * Programmatically set selected key code.
     */
    public void setSelectedKeyCode(int keyCode) {
        // Sets the selection without running the onKeySelected callback.
        this.selectedKeyCode = keyCode;
    }
    
    /**
     * Handle keyboard input while VisualKeyboard panel is focused.
     * Returns true if the key was handled and visually displayed.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Normalize the pressed key code
        int normalizedKeyCode = InputUtil.normalizeKeyCodeForComparison(keyCode);

        // Check if this key is displayed in the VisualKeyboard
        if (isKeyDisplayed(normalizedKeyCode)) {
            // The stored code is the normalised one, so pressing Right Shift selects whatever code
            // normalisation yields for it rather than the raw key.
            this.selectedKeyCode = normalizedKeyCode;
            if (onKeySelected != null) {
                onKeySelected.run();
            }
            return true;
        }

        // Super keys are not handled here
        if (keyCode == GLFW.GLFW_KEY_LEFT_SUPER || keyCode == GLFW.GLFW_KEY_RIGHT_SUPER) {
            // Super keys stop here and are reported as unhandled, leaving them to the caller.
            return false;
        }

        if (isKeyDisplayed(keyCode)) {
            // The raw code is tried after the normalised one, with the same selection and callback
            // steps.
            this.selectedKeyCode = keyCode;
            if (onKeySelected != null) {
                onKeySelected.run();
            }
            return true;
        }

        // Unlisted keys change nothing and return false, so the caller can handle them.
        return false;
    }
    
    /**
     * Check if a key code is displayed in the VisualKeyboard.
     * Super keys and other unlisted keys are not displayed.
     */
    private boolean isKeyDisplayed(int keyCode) {
        // Function keys F1-F12
        if (keyCode >= GLFW.GLFW_KEY_F1 && keyCode <= GLFW.GLFW_KEY_F12) {
            // Uses a fixed list of codes rather than keySlots, so a key can count as displayed
            // here without a slot drawn for it at the current size; ranges rely on GLFW numbering
            // F1 to F12 in one run.
            return true;
        }
        
        // Number row (row 1)
        // 0-9
        if (keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9) {
            // Digit codes form one run in GLFW, so a range check covers all ten.
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_MINUS || keyCode == GLFW.GLFW_KEY_EQUAL || keyCode == GLFW.GLFW_KEY_GRAVE_ACCENT) {
            return true;
        }
        
        // Letter rows
        // A-Z
        if (keyCode >= GLFW.GLFW_KEY_A && keyCode <= GLFW.GLFW_KEY_Z) {
            // Letter codes form one run from A to Z.
            return true;
        }
        
        // Special keys
        if (keyCode == GLFW.GLFW_KEY_TAB || keyCode == GLFW.GLFW_KEY_CAPS_LOCK || keyCode == GLFW.GLFW_KEY_SPACE) {
            return true;
        }
        
        // Modifier keys (Super keys excluded)
        if (keyCode == GLFW.GLFW_KEY_LEFT_SHIFT || keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT ||
            keyCode == GLFW.GLFW_KEY_LEFT_CONTROL || keyCode == GLFW.GLFW_KEY_RIGHT_CONTROL ||
            keyCode == GLFW.GLFW_KEY_LEFT_ALT || keyCode == GLFW.GLFW_KEY_RIGHT_ALT) {
            // Both sides of Shift, Control and Alt are accepted here, while Super is left out.
            return true;
        }
        
        // Punctuation symbols
        if (keyCode == GLFW.GLFW_KEY_LEFT_BRACKET || keyCode == GLFW.GLFW_KEY_RIGHT_BRACKET || keyCode == GLFW.GLFW_KEY_BACKSLASH ||
            keyCode == GLFW.GLFW_KEY_SEMICOLON || keyCode == GLFW.GLFW_KEY_APOSTROPHE ||
            keyCode == GLFW.GLFW_KEY_COMMA || keyCode == GLFW.GLFW_KEY_PERIOD || keyCode == GLFW.GLFW_KEY_SLASH) {
            return true;
        }
        
        // Special keys
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            return true;
        }
        
        // Arrow keys
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT) {
            return true;
        }
        
        // Numpad
        if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
            // Numpad digits form one run from KP_0 to KP_9.
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_KP_DECIMAL || keyCode == GLFW.GLFW_KEY_KP_DIVIDE || keyCode == GLFW.GLFW_KEY_KP_MULTIPLY || 
            keyCode == GLFW.GLFW_KEY_KP_SUBTRACT || keyCode == GLFW.GLFW_KEY_KP_ADD || keyCode == GLFW.GLFW_KEY_KP_ENTER || keyCode == GLFW.GLFW_KEY_KP_EQUAL) {
            return true;
        }
        
        // Mouse buttons
        if (InputUtil.isMouseButtonCode(keyCode)) {
            // Mouse button codes are recognised by InputUtil, letting mouse entries share this
            // test.
            return true;
        }
        
        // Anything else, including Super, is not shown on the keyboard.
        return false;
    }

    /**
     * One binding that applies to a key under the current filter, with its display name, category
     * and modifier set.
     */
    private static class KeyAssignment {
        final String commandName;
        final String category;
        final KeyModifier modifier;
        final ModifierSet modifierSet;

        KeyAssignment(String commandName, String category, ModifierSet modifierSet) {
            this.commandName = commandName;
            this.category = category;
            this.modifierSet = modifierSet;
            // The Forge modifier is derived from the set at construction, so it always agrees with
            // modifierSet.
            this.modifier = modifierSet.toForgeModifier();
        }
    }
}
