package uk.sytezo.hermes.ui.premiere;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.hermes.keybind.ConflictDetector;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;
import uk.sytezo.hermes.util.InputUtil;
import uk.sytezo.hermes.util.RenderUtil;

/**
 * Panel showing details about the selected keybind and allowing its bindings to be edited
 */
public class KeyEditorPanel {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    
    /**
     * Null means nothing is being edited. Render then shows a prompt, and clicks and keys are
     * ignored.
     */
    private ModKeybind editingKeybind;
    private boolean isCapturingKey = false;
    /**
     * -1 means no key has been captured yet. assignKey and checkConflicts do nothing while it
     * holds.
     */
    private int capturedKeyCode = -1;
    private KeyModifier capturedModifier = KeyModifier.NONE;
    /**
     * Null and empty both mean no conflicts. Set by checkConflicts and cleared when capture starts
     * or is cancelled.
     */
    private List<String> conflictWarnings;
    
    /**
     * Create a new key editor panel
     *
     * @param x X position of the panel
     * @param y Y position of the panel
     * @param width Width of the panel
     * @param height Height of the panel
     */
    public KeyEditorPanel(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
    
    /**
     * Set the keybind to edit
     */
    public void setEditingKeybind(ModKeybind keybind) {
        // Resets the capture state and the previous command's conflict warnings.
        this.editingKeybind = keybind;
        this.conflictWarnings = null;
        this.isCapturingKey = false;
        this.capturedKeyCode = -1;
        this.capturedModifier = KeyModifier.NONE;
    }
    
    /**
     * Render the key editor panel
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw panel background
        RenderUtil.drawRect(graphics, x, y, width, height, 0xFF2B2B2B);
        RenderUtil.drawBorder(graphics, x, y, width, height, 0xFF555555);
        
        Font font = Minecraft.m_91087_().f_91062_;
        
        if (editingKeybind == null) {
            // No keybind selected
            String message = "Select a command from the list";
            int textWidth = font.m_92895_(message);
            // Centred horizontally. For example, width 200 and text 120 pixels wide start at x +
            // 40.
            graphics.m_280488_(font, message, x + (width - textWidth) / 2, y + height / 2, 0xFF888888);
            return;
        }
        
        // Draw title with keybind name
        String displayName = editingKeybind.getDisplayName();
        graphics.m_280430_(font, Component.m_237113_(displayName), x + 10, y + 10, 0xFFFFFF);
        
        // Draw category
        String category = editingKeybind.getCategory();
        graphics.m_280488_(font, "Category: " + category, x + 10, y + 22, 0xFFAAAAAA);
        
        // Draw current bindings
        int bindingY = y + 40;
        graphics.m_280488_(font, "Current Bindings:", x + 10, bindingY, 0xFFFFFF);
        bindingY += 15;
        
        // These vertical steps must match captureY in mouseClicked: 15 after the heading, then 35
        // per binding, or 20 for the empty notice.
        if (editingKeybind.hasBindings()) {
            for (ModKeybind.KeyBinding binding : editingKeybind.getBindings()) {
                renderBinding(graphics, binding, x + 10, bindingY, width - 20, 30);
                bindingY += 35;
            }
        } else {
            graphics.m_280488_(font, "No bindings assigned", x + 15, bindingY, 0xFF888888);
            bindingY += 20;
        }
        
        // Draw key capture section if active
        if (isCapturingKey) {
            renderKeyCapture(graphics, x + 10, bindingY, width - 20, 50);
            bindingY += 60;
        } else {
            // Draw assign prompt
            graphics.m_280488_(font, "Click to assign a new key", x + 10, bindingY, 0xFFAAAAAA);
            bindingY += 20;
        }
        
        // Draw conflict warnings if any
        if (conflictWarnings != null && !conflictWarnings.isEmpty()) {
            // The warning box is 40 pixels high. renderConflictWarning drops any lines that don't
            // fit.
            renderConflictWarning(graphics, x + 10, bindingY, width - 20, 40);
        }
    }
    
    /**
     * Render a single keybinding
     */
    private void renderBinding(GuiGraphics graphics, ModKeybind.KeyBinding binding, int x, int y, int width, int height) {
        // Binding background
        int color = binding.hasConflict() ? 0x44FF0000 : 0xFF3A3A3A;
        RenderUtil.drawRect(graphics, x, y, width, height, color);
        
        if (binding.hasConflict()) {
            RenderUtil.drawBorder(graphics, x, y, width, height, 0xFFFF0000);
        }
        
        // Key text
        Font font = Minecraft.m_91087_().f_91062_;
        String display = InputUtil.getKeyDisplayString(binding.getKeyCode(), binding.getModifier());
        graphics.m_280488_(font, display, x + 5, y + 8, binding.hasConflict() ? 0xFFFF0000 : 0xFFFFFF);
        
        // Conflict icon
        if (binding.hasConflict()) {
            graphics.m_280488_(font, "⚠ Conflict", x + 5, y + 18, 0xFFFF0000);
        }
    }
    
    /**
     * Render key capture area
     */
    private void renderKeyCapture(GuiGraphics graphics, int x, int y, int width, int height) {
        // Capture area background
        RenderUtil.drawRect(graphics, x, y, width, height, 0xFF4A90E2);
        RenderUtil.drawBorder(graphics, x, y, width, height, 0xFF5AA0F2);
        
        Font font = Minecraft.m_91087_().f_91062_;
        
        // Shows the prompt until a key is captured, then a preview of the key with its modifier.
        if (capturedKeyCode != -1) {
            // Show captured key
            String preview = InputUtil.getKeyDisplayString(capturedKeyCode, capturedModifier);
            int textWidth = font.m_92895_(preview);
            graphics.m_280488_(font, preview, x + (width - textWidth) / 2, y + height / 2 - 5, 0xFFFFFF);
            
            // Show confirmation prompt
            if (conflictWarnings != null && !conflictWarnings.isEmpty()) {
                graphics.m_280488_(font, "Press ENTER to confirm", x + 5, y + height - 12, 0xFFFFAA00);
            } else {
                graphics.m_280488_(font, "Press ENTER to assign", x + 5, y + height - 12, 0xFFAAFFAA);
            }
        } else {
            // Show capture prompt
            String message = "Press a key...";
            int textWidth = font.m_92895_(message);
            graphics.m_280488_(font, message, x + (width - textWidth) / 2, y + height / 2 - 5, 0xFFFFFF);
            
            // Show cancel prompt
            graphics.m_280488_(font, "ESC to cancel", x + 5, y + height - 12, 0xFFAAAAAA);
        }
    }
    
    /**
     * Render conflict warnings
     */
    private void renderConflictWarning(GuiGraphics graphics, int x, int y, int width, int height) {
        // Warning background
        RenderUtil.drawRect(graphics, x, y, width, height, 0x44FF0000);
        RenderUtil.drawBorder(graphics, x, y, width, height, 0xFFFF0000);
        
        // Warning text
        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280488_(font, "⚠ Conflict Detected:", x + 5, y + 5, 0xFFFF0000);
        
        // Show conflict details
        int lineY = y + 15;
        for (String warning : conflictWarnings) {
            // Stops before a line would pass the bottom edge. With height 40 and the first line at
            // y + 15, lines fit at y + 15 and y + 25; a third at y + 35 would end at y + 45.
            if (lineY + 10 > y + height) {
                break;
            }
            
            graphics.m_280488_(font, "• " + warning, x + 10, lineY, 0xFFFFAAAA);
            lineY += 10;
        }
    }
    
    /**
     * Handle key press events
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Returns false when not capturing, so the key can reach other handlers.
        if (isCapturingKey && editingKeybind != null) {
            // Cancel capture on ESC
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                cancelCapture();
                return true;
            }
            
            // Confirm binding on Enter
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                // Enter with nothing captured is still consumed but assigns nothing.
                if (capturedKeyCode != -1) {
                    assignKey();
                }
                return true;
            }
            
            // Clear binding on Backspace
            if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
                // Backspace removes every binding of the command, not only the captured key, and
                // ends capture.
                clearBinding();
                return true;
            }
            
            // Ignore modifier keys themselves
            if (InputUtil.isModifierKey(keyCode)) {
                // A modifier pressed on its own is swallowed, so it is read as the modifier state
                // for the next key instead of being captured.
                return true;
            }
            
            // Capture key press
            capturedKeyCode = keyCode;
            // The modifier is read from the keys held at the moment of the press.
            capturedModifier = InputUtil.getCurrentModifier();
            
            // Check for conflicts
            checkConflicts();
            
            return true;
        }
        
        return false;
    }
    
    /**
     * Start key capture mode
     */
    public void startKeyCapture() {
        if (editingKeybind == null) {
            return;
        }
        
        // Starts from an empty capture, so a previous preview or warnings never carry over.
        isCapturingKey = true;
        capturedKeyCode = -1;
        capturedModifier = KeyModifier.NONE;
        conflictWarnings = null;
    }
    
    /**
     * Cancel the current key capture
     */
    public void cancelCapture() {
        isCapturingKey = false;
        capturedKeyCode = -1;
        capturedModifier = KeyModifier.NONE;
        conflictWarnings = null;
    }
    
    /**
     * Assign the captured key binding
     */
    public void assignKey() {
        // The key is added even when conflicts were reported; the new binding's conflict flag
        // records whether warnings were present. Afterwards every keybind's conflict flags are
        // recomputed and capture ends.
        if (editingKeybind == null || capturedKeyCode == -1) {
            return;
        }
        
        // Create new binding
        ModKeybind.KeyBinding newBinding = new ModKeybind.KeyBinding(
            capturedKeyCode, 
            capturedModifier, 
            conflictWarnings != null && !conflictWarnings.isEmpty()
        );
        
        // Add to the keybind
        editingKeybind.addBinding(newBinding);
        
        // Refresh conflict flags
        ConflictDetector.getInstance().updateConflictFlags(KeybindManager.getInstance().getAllKeybinds());
        
        // Reset capture state
        cancelCapture();
    }
    
    /**
     * Clear all bindings for the edited command
     */
    public void clearBinding() {
        if (editingKeybind == null) {
            return;
        }
        
        // Remove all bindings
        editingKeybind.clearBindings();
        
        // Cancel capture
        cancelCapture();
    }
    
    /**
     * Check for conflicts with the captured binding
     */
    private void checkConflicts() {
        // Nothing to check until a key has been captured.
        if (capturedKeyCode == -1) {
            return;
        }
        
        // Check for conflicts
        conflictWarnings = ConflictDetector.getInstance().checkConflict(
            capturedKeyCode, 
            capturedModifier, 
            KeybindManager.getInstance().getAllKeybinds(), 
            editingKeybind.getId()
        );
    }
    
    /**
     * Handle mouse click events
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (editingKeybind == null) {
            return false;
        }
        
        // Check if click is in the capture area
        int captureX = x + 10;
        // Mirrors the layout in render: y + 40 for the heading, then +15 and +35 per binding, or
        // +20 with none. For example, two bindings put the area at y + 125. The 50-pixel height
        // matches the capture box, not the 20-pixel prompt line.
        int captureY = y + 40 + 15 + (editingKeybind.hasBindings() ? editingKeybind.getBindings().size() * 35 : 20);
        int captureWidth = width - 20;
        int captureHeight = 50;
        
        if (RenderUtil.isPointInRect((int) mouseX, (int) mouseY, captureX, captureY, captureWidth, captureHeight)) {
            // A click in the area while already capturing is consumed but doesn't restart capture,
            // so the captured key is kept.
            if (!isCapturingKey) {
                startKeyCapture();
            }
            return true;
        }
        
        return false;
    }
}
