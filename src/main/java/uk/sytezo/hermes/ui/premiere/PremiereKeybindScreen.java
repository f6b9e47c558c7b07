/*
 * Builds a keyboard-shortcut editor with three columns: a searchable command list, a visual
 * keyboard and a key details panel, plus Save, Cancel, Reset and profile buttons along the bottom.
 * The column sizes are computed from the screen dimensions before the panels are built, and
 * callbacks link the panels so that picking a key or a command updates the keyboard highlight and
 * the details view. Mouse, key-release and typed-character events go to the panels in a fixed
 * order before the base screen gets them, while key presses go first to the RebindController. Save
 * applies the KeybindManager's changes, copies each keybind's first binding into the current
 * profile and stores that profile.
 */
package uk.sytezo.hermes.ui.premiere;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.extraspecial.esc.ui.EscSearchBox;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;
import uk.sytezo.hermes.keybinding.KeybindingIntelligence;
import uk.sytezo.hermes.profile.KeybindProfile;
import uk.sytezo.hermes.profile.ProfileManager;

public class PremiereKeybindScreen extends Screen {

    private static final Component TITLE = Component.m_237113_("Keyboard Shortcuts");

    /**
     * Set only by calculateLayout, which must run before the panels are built because their
     * rectangles are read from these fields.
     */
    private int leftPanelWidth;
    private int keyboardPanelWidth;
    private int rightPanelWidth;
    private int keyboardPanelHeight;
    private int panelY;

    private CommandListPanel commandListPanel;
    private VisualKeyboardPanel keyboardPanel;
    private KeyDetailsPanel keyDetailsPanel;

    private EscSearchBox searchBox;
    private Button saveButton;
    private Button cancelButton;
    private Button resetButton;
    private Button profileButton;

    public PremiereKeybindScreen() {
        super(TITLE);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Initialize keybind system
        KeybindManager.getInstance().initialize();

        // Calculate dynamic layout based on screen size
        calculateLayout();

        // Initialize panels with calculated dimensions
        commandListPanel = new CommandListPanel(new EscRect(10, panelY + 30, leftPanelWidth, keyboardPanelHeight));
        // The x positions add the 10px left margin, each earlier column's width and a 5px gap per
        // column. With f_96543_ at 420, the columns are 100, 190 and 100 wide, the keyboard starts
        // at 115 and the details panel at 310, and the last column ends at 410.
        keyboardPanel = new VisualKeyboardPanel(new EscRect(10 + leftPanelWidth + 5, panelY, keyboardPanelWidth, keyboardPanelHeight));
        keyDetailsPanel = new KeyDetailsPanel(new EscRect(10 + leftPanelWidth + 5 + keyboardPanelWidth + 5, panelY, rightPanelWidth, keyboardPanelHeight));

        // Connect panels with callbacks
        keyboardPanel.setOnKeySelected(() -> {
            // The keyboard panel keeps the selected key code, so the callback reads it back and
            // passes it to the details panel.
            keyDetailsPanel.setSelectedKey(keyboardPanel.getSelectedKeyCode());
        });

        commandListPanel.setOnKeybindSelected(() -> {
            ModKeybind selected = commandListPanel.getSelectedKeybind();
            // Only the first binding is shown. A command with no bindings leaves the keyboard
            // highlight and the details view as they were.
            if (selected != null && selected.hasBindings()) {
                // Get first binding and highlight its base key
                ModKeybind.KeyBinding firstBinding = selected.getBindings().get(0);
                keyboardPanel.setSelectedKeyCode(firstBinding.getKeyCode());
                keyDetailsPanel.setSelectedKey(firstBinding.getKeyCode());
            }
        });

        // Create search box
        searchBox = new EscSearchBox(
                this.f_96547_,
                10, panelY + 5,
                leftPanelWidth - 10, 20,
                Component.m_237113_("Search commands...")
        );
        searchBox.m_257771_(Component.m_237113_("Search by name, key, mod, or category"));
        // Each query change is passed straight to the command list, which does the filtering.
        searchBox.m_94151_(query -> {
            commandListPanel.setSearchQuery(query);
        });
        commandListPanel.bindSearchBox(searchBox);
        this.m_142416_(searchBox);

        // Create buttons
        int buttonY = this.f_96544_ - 30;
        // The buttons are right-aligned from f_96543_: Save at minus 320, Cancel at minus 210 and
        // Reset at minus 100. With f_96543_ at 420, they start at 100, 210 and 320, and Reset ends
        // exactly at the edge.
        int buttonWidth = 100;
        int buttonSpacing = 10;

        saveButton = Button.m_253074_(
                Component.m_237113_("Save"),
                button -> onSave()
        ).m_252987_(this.f_96543_ - (buttonWidth * 3) - (buttonSpacing * 2), buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(saveButton);

        cancelButton = Button.m_253074_(
                Component.m_237113_("Cancel"),
                button -> onCancel()
        ).m_252987_(this.f_96543_ - (buttonWidth * 2) - buttonSpacing, buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(cancelButton);

        resetButton = Button.m_253074_(
                Component.m_237113_("Reset"),
                button -> onReset()
        ).m_252987_(this.f_96543_ - buttonWidth, buttonY, buttonWidth, 20).m_253136_();
        this.m_142416_(resetButton);

        profileButton = Button.m_253074_(
                Component.m_237113_("Profile: " + ProfileManager.getInstance().getCurrentProfile().getName()),
                button -> {
                }
        ).m_252987_(10, buttonY, 150, 20).m_253136_();
        this.m_142416_(profileButton);
    }

    private void calculateLayout() {
        // Responsive layout based on screen width
        int screenWidth = this.f_96543_;
        int bottomMargin = 40;
        int verticalSpace = 30;

        // Vertical layout
        this.panelY = verticalSpace;
        // Panel height is f_96544_ less a 30px top band and a 40px bottom band, so f_96544_ of 300
        // gives 230.
        this.keyboardPanelHeight = this.f_96544_ - this.panelY - bottomMargin;

        // Horizontal layout percentages
        int totalWidth = screenWidth - 20; // 10px margins on each side
        int panelSpacing = 5;
        int totalSpacing = panelSpacing * 2;

        // Percentage-based distribution
        this.leftPanelWidth = (int)(totalWidth * 0.25);      // 25%
        this.rightPanelWidth = (int)(totalWidth * 0.25);     // 25%
        // The int casts truncate, so the keyboard column receives any leftover pixels. A
        // totalWidth of 401 gives side columns of 100 each and a keyboard of 191.
        this.keyboardPanelWidth = totalWidth - this.leftPanelWidth - this.rightPanelWidth - totalSpacing;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // This is drawn first so that the title, legend and panels paint over it.
        this.m_280273_(graphics);

        // Render title
        graphics.m_280653_(this.f_96547_, TITLE, this.f_96543_ / 2, 10, 0xFFFFFF);

        // Render instructions
        String legend = "Click a key to view all assigned commands. Multiple assignments shown with split colors.";
        int legendWidth = this.f_96547_.m_92895_(legend);
        // The legend is centred by measuring its pixel width and is placed 50px above the bottom,
        // inside the band that calculateLayout leaves free.
        graphics.m_280488_(this.f_96547_, legend, (this.f_96543_ - legendWidth) / 2, this.f_96544_ - 50, 0xFFAAAAAA);

        // Render panels
        if (commandListPanel != null) {
            // The null checks cover calls made before the panels have been built.
            commandListPanel.render(graphics, mouseX, mouseY, partialTick);
        }

        if (keyboardPanel != null) {
            keyboardPanel.render(graphics, mouseX, mouseY, partialTick);
        }

        if (keyDetailsPanel != null) {
            keyDetailsPanel.render(graphics, mouseX, mouseY, partialTick);
        }

        // Render tooltips for unbound keybinds
        renderTooltips(graphics, mouseX, mouseY);

        // The base screen draws last, so whatever it draws lands on top of the panels.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderTooltips(GuiGraphics graphics, int mouseX, int mouseY) {
        KeybindingIntelligence intelligence = KeybindingIntelligence.getInstance();

        // Check for unbound keybinds warning
        List<KeyMapping> unbound = intelligence.getUnboundKeybinds();
        // The text is pluralised by count: 1 gives "1 unbound action" and 3 gives "3 unbound
        // actions". It only appears while the mouse is strictly inside the strip from x 10 to 10
        // plus leftPanelWidth, between 50px and 30px above the bottom.
        if (unbound.size() > 0) {
            String tooltip = unbound.size() + " unbound action" + (unbound.size() > 1 ? "s" : "");
            if (mouseX > 10 && mouseX < 10 + leftPanelWidth &&
                    mouseY > f_96544_ - 50 && mouseY < f_96544_ - 30) {
                graphics.m_280557_(this.f_96547_, Component.m_237113_(tooltip), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Let panels handle clicks first
        if (commandListPanel != null && commandListPanel.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }

        if (keyboardPanel != null && keyboardPanel.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }

        if (keyDetailsPanel != null && keyDetailsPanel.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Handle keybind capture first
        if (RebindController.getInstance().keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }

        // Handle escape to close
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape goes through the same path as Cancel, so nothing is applied or saved.
            onCancel();
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Pass key release events for capture handling
        if (commandListPanel != null && commandListPanel.keyReleased(keyCode, scanCode, modifiers)) {
            return true;
        }

        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Handle text input for search box
        if (commandListPanel != null && commandListPanel.charTyped(codePoint, modifiers)) {
            return true;
        }

        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        // Resizing reruns init, which recalculates the layout and builds new panels, a new search
        // box and new buttons. Panel selection, the search text and the selected key are lost on
        // every resize.
        super.m_6574_(minecraft, width, height);
    }

    private void onSave() {
        // applyChanges runs before the profile is filled, and the profile is then filled from
        // getAllKeybinds.
        KeybindManager.getInstance().applyChanges();
        KeybindProfile profile = ProfileManager.getInstance().getCurrentProfile();
        for (ModKeybind keybind : KeybindManager.getInstance().getAllKeybinds()) {
            // Only the first binding is stored. A keybind with no bindings is stored as key code
            // -1, modifier "NONE" and no conflict.
            ModKeybind.KeyBinding first = keybind.hasBindings() ? keybind.getBindings().get(0) : null;
            profile.setKeybind(keybind.getId(), new KeybindProfile.ProfileKeybindData(
                    first != null ? first.getKeyCode() : -1,
                    first != null ? first.getModifier().name() : "NONE",
                    first != null && first.hasConflict()));
        }
        // The profile is written before the screen closes. If saveProfile throws, the screen stays
        // open.
        ProfileManager.getInstance().saveProfile(profile);
        this.m_7379_();
    }

    private void onCancel() {
        this.m_7379_();
    }

    private void onReset() {
        // Reset reverts the manager and reloads the command list. It then clears the selection by
        // giving -1 to both panels. It does not save or close the screen, so Save is still needed
        // to keep the defaults.
        KeybindManager.getInstance().resetToDefaults();
        commandListPanel.refreshCommands();
        keyboardPanel.setSelectedKeyCode(-1);
        keyDetailsPanel.setSelectedKey(-1);
    }

    @Override
    public void m_7379_() {
        super.m_7379_();
    }
}
