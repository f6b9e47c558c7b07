/*
 * Builds a tabbed settings screen with General, Keyboard and Controller tabs, a back button and an
 * optional title. buildLayout resolves every rectangle from the content area, creates the tab
 * objects and buttons, and sets which widgets are visible; switchTab later flips the same flags.
 * The input and drawing overrides send events to the current tab, each in its own order relative
 * to the superclass handler. Leaving the screen by the back button, Escape or close clears state
 * on a parent hub screen through reflection when the parent's class name marks it as one.
 */
package uk.sytezo.hermes.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.extraspecial.esc.ui.EscAnchor;
import uk.sytezo.extraspecial.esc.ui.EscInsets;
import uk.sytezo.extraspecial.esc.ui.EscLayout;
import uk.sytezo.extraspecial.esc.ui.EscLayoutSpec;
import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.extraspecial.esc.ui.EscScreen;
import uk.sytezo.extraspecial.esc.ui.EscSearchBox;
import uk.sytezo.extraspecial.esc.ui.EscText;
import uk.sytezo.extraspecial.esc.ui.EscUiStyle;
import uk.sytezo.hermes.ui.tabs.ControllerTab;
import uk.sytezo.hermes.ui.tabs.GeneralTab;
import uk.sytezo.hermes.ui.tabs.KeyboardTab;

/**
 * Main Hermes settings panel with tabbed interface.
 * Provides access to keyboard remapping, controller remapping, and general settings.
 *
 * <p>The keyboard and controller tabs use native widgets; {@link uk.sytezo.extraspecial.esc.ui.EscScreen}
 * owns layout and shared styling for the header and chrome.
 */
public class HermesSettingsScreen extends EscScreen {

    private static final Component TITLE = Component.m_237113_("Hermes");

    private static final EscUiStyle HERMES_STYLE = new EscUiStyle(
        8,
        8,
        28,
        0xC0101010,
        0xFFFFFFFF,
        1,
        120,
        20,
        20,
        0xFFFFFF,
        0xE0E0E0,
        36,
        10
    );

    /**
     * Three 90 px tabs with two 5 px gaps give a 280 px tab group. The column split in buildLayout
     * relies on these sizes adding up.
     */
    private static final int TAB_BUTTON_HEIGHT = 20;
    private static final int TAB_WIDTH = 90;
    private static final int TAB_SPACING = 5;
    /** Back button width for layout. */
    private static final int BACK_BUTTON_WIDTH = 70;
    /** Gap between the back button and the tab strip. */
    private static final int BACK_TAB_GAP = 8;

    private final Screen parentScreen;
    /**
     * Fixed in the constructor and read on every exit path to decide whether hub state must be
     * cleared.
     */
    private final boolean fromPantheonHub;

    private EscRect tabContentBounds = new EscRect(0, 0, 0, 0);

    /** Three-column tab strip (General / Keyboard / Controller). */
    private EscRect tabGroupBounds = new EscRect(0, 0, 0, 0);

    /** Top title row. */
    private EscRect titleBounds = new EscRect(0, 0, 0, 0);

    /**
     * Recomputed on each layout, so the title appears or disappears as the width changes.
     */
    private boolean showTitle;

    /**
     * Available tabs in the Hermes settings interface.
     */
    public enum Tab {
        /** General settings tab. */
        GENERAL,
        /** Keyboard remapping tab. */
        KEYBOARD,
        /** Controller remapping tab. */
        CONTROLLER
    }

    /**
     * Read by buildLayout to set initial visibility, so any change through setInitialTab must
     * happen before layout runs.
     */
    private Tab currentTab = Tab.GENERAL;
    private GeneralTab generalTab;
    private KeyboardTab keyboardTab;
    private ControllerTab controllerTab;

    private Button backButton;
    private Button generalTabButton;
    private Button keyboardTabButton;
    private Button controllerTabButton;
    /** Keyboard tab command search field; visible only while keyboard tab is active. */
    private EscSearchBox commandSearchBox;

    /**
     * Creates a new Hermes settings screen.
     *
     * @param parentScreen the screen to return to when closing, may be null
     */
    public HermesSettingsScreen(Screen parentScreen) {
        super(TITLE, HERMES_STYLE);
        this.parentScreen = parentScreen;
        // The hub is detected by a substring match on the parent's class name, so no compile-time
        // dependency on that library is needed. A null parent gives false.
        this.fromPantheonHub = parentScreen != null &&
            (parentScreen.getClass().getName().contains("PantheonHub") ||
             parentScreen.getClass().getName().contains("pantheonapi"));
    }

    /**
     * Pre-selects a tab before the screen is shown. Call before first render.
     *
     * @param tab the tab to show
     */
    public void setInitialTab(Tab tab) {
        this.currentTab = tab;
    }

    @Override
    protected void buildLayout() {
        EscRect top = contentRect();

        backButton = addAnchoredButton(
            EscText.literal("← Back"), top,
            EscLayoutSpec.of(EscAnchor.TOP_LEFT, 0, 0, BACK_BUTTON_WIDTH, TAB_BUTTON_HEIGHT),
            b -> onBack()
        );

        int totalTabsWidth = TAB_WIDTH * 3 + TAB_SPACING * 2;
        // The full-width strip is the reference for the tab group, the back-button reserve and the
        // title, so all three share one row.
        EscRect tabStrip = EscLayout.resolve(top, EscLayoutSpec.stretchH(0, TAB_BUTTON_HEIGHT, EscInsets.ZERO));
        tabGroupBounds = EscLayout.resolve(tabStrip, EscLayoutSpec.of(EscAnchor.TOP_CENTER, 0, 0, totalTabsWidth, TAB_BUTTON_HEIGHT));
        EscRect backReserve = EscLayout.resolve(tabStrip, EscLayoutSpec.of(EscAnchor.TOP_LEFT, 0, 0, BACK_BUTTON_WIDTH + BACK_TAB_GAP, TAB_BUTTON_HEIGHT));
        // The back button needs 70 + 8 = 78 px. If the centred group would start inside that span
        // (for example 10 px in on a narrow screen), it is pushed right to begin exactly at the
        // reserve's edge.
        if (tabGroupBounds.x() < backReserve.right()) {
            tabGroupBounds = new EscRect(backReserve.right(), tabGroupBounds.y(), totalTabsWidth, TAB_BUTTON_HEIGHT);
        }

        // Equal weights with a 5 px gap split the 280 px group into three 90 px buttons (3 × 90 +
        // 2 × 5 = 280).
        EscRect[] tabRects = tabGroupBounds.splitColumns(new float[]{1f, 1f, 1f}, TAB_SPACING);
        generalTabButton = addButton(EscText.literal("General"), tabRects[0], b -> switchTab(Tab.GENERAL));
        keyboardTabButton = addButton(EscText.literal("Keyboard"), tabRects[1], b -> switchTab(Tab.KEYBOARD));
        controllerTabButton = addButton(EscText.literal("Controller"), tabRects[2], b -> switchTab(Tab.CONTROLLER));

        tabContentBounds = EscLayout.resolve(top, EscLayoutSpec.fill(EscInsets.of(0, 24, 0, 4)));

        // The measured result is used as the width of the title rectangle.
        int titleW = this.f_96547_.m_92852_(TITLE);
        // The title starts 82 px into the strip, just past the 78 px back-button reserve.
        titleBounds = EscLayout.resolve(tabStrip, EscLayoutSpec.of(EscAnchor.TOP_LEFT, 82, 0, titleW, TAB_BUTTON_HEIGHT));
        // The title is shown only if its right edge plus a 6 px margin does not overlap the tab
        // group. For example, a title ending at 150 needs the group to start at 156 or later.
        showTitle = titleBounds.right() + 6 <= tabGroupBounds.x();

        // The general tab is rebuilt on every layout, and each of its widgets is registered with
        // this screen.
        generalTab = new GeneralTab(tabContentBounds);
        generalTab.init(this, widget -> {
            // Register each GeneralTab widget with this screen
            this.m_142416_(widget);
        });

        // The keyboard tab is kept across layout rebuilds and only re-laid out, so its state
        // survives. The controller tab below is recreated each time.
        if (keyboardTab == null) {
            keyboardTab = new KeyboardTab(tabContentBounds);
        } else {
            keyboardTab.layout(tabContentBounds);
        }
        controllerTab = new ControllerTab(tabContentBounds);

        // The keyboard layout is refreshed before its search bounds are read, so the search box is
        // placed against the current layout.
        keyboardTab.refreshKeyboardLayout();

        commandSearchBox = addSearchBox(
            keyboardTab.getCommandSearchBounds(),
            Component.m_237113_("Search commands..."),
            Component.m_237113_("Search by name, key, mod, or category")
        );
        keyboardTab.bindCommandSearch(commandSearchBox);
        // Hidden unless the keyboard tab is active, matching the visibility switchTab applies
        // later.
        commandSearchBox.f_93624_ = currentTab == Tab.KEYBOARD;

        updateTabButtons();
        if (generalTab != null) {
            generalTab.setVisible(currentTab == Tab.GENERAL);
        }
    }

    private void switchTab(Tab tab) {
        this.currentTab = tab;
        updateTabButtons();
        if (generalTab != null) {
            generalTab.setVisible(currentTab == Tab.GENERAL);
        }
        if (commandSearchBox != null) {
            commandSearchBox.f_93624_ = currentTab == Tab.KEYBOARD;
            if (currentTab != Tab.KEYBOARD) {
                // Leaving the keyboard tab also drops search focus, so the hidden field stops
                // taking input.
                keyboardTab.blurSearch();
            }
        }
    }

    /**
     * Updates enabled state and appearance of tab buttons for the active tab.
     */
    private void updateTabButtons() {
        // The active tab's button is disabled. This marks it as selected and makes re-clicking it
        // do nothing.
        generalTabButton.f_93623_ = currentTab != Tab.GENERAL;
        keyboardTabButton.f_93623_ = currentTab != Tab.KEYBOARD;
        controllerTabButton.f_93623_ = currentTab != Tab.CONTROLLER;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Drawing order is m_280273_ first, then the title, then the tab content, and the
        // superclass pass last, so screen widgets draw over the tab content.
        m_280273_(g);
        if (showTitle) {
            // Centres text of height f_92710_ in the row. For example, a 20 px row with a value of
            // 8 gives an offset of 6.
            int titleY = titleBounds.y() + (titleBounds.height() - this.f_96547_.f_92710_) / 2;
            EscText.drawComponent(g, this.f_96547_, TITLE, titleBounds.x(), titleY, 0xFFFFFFFF, false);
        }

        switch (currentTab) {
            case GENERAL -> {
                if (generalTab != null) {
                    generalTab.render(g, mouseX, mouseY, partialTick);
                }
            }
            case KEYBOARD -> keyboardTab.render(g, mouseX, mouseY, partialTick);
            case CONTROLLER -> controllerTab.render(g, mouseX, mouseY, partialTick);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return switch (currentTab) {
            // The general and controller tabs get the click before the screen widgets. On the
            // keyboard tab the screen widgets, including the search box, go first and the tab only
            // sees clicks they did not take.
            case GENERAL -> (generalTab != null && generalTab.mouseClicked(mouseX, mouseY, button))
                || super.m_6375_(mouseX, mouseY, button);
            case KEYBOARD -> super.m_6375_(mouseX, mouseY, button)
                || keyboardTab.mouseClicked(mouseX, mouseY, button);
            case CONTROLLER -> controllerTab.mouseClicked(mouseX, mouseY, button)
                || super.m_6375_(mouseX, mouseY, button);
        };
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (currentTab == Tab.KEYBOARD) {
            // The release always reaches the superclass as well, whatever the keyboard tab does
            // with it.
            keyboardTab.mouseReleased(mouseX, mouseY, button);
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (currentTab == Tab.KEYBOARD) {
            // Scrolls and drags go to the keyboard tab first; the superclass sees them only when
            // the tab declines.
            if (keyboardTab.mouseScrolled(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (currentTab == Tab.KEYBOARD) {
            if (keyboardTab.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
                return true;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (currentTab == Tab.KEYBOARD && keyboardTab != null) {
            // Escape first leaves the search field and stays on the screen.
            if (keyboardTab.isSearchInputActive() && keyCode == GLFW.GLFW_KEY_ESCAPE) {
                keyboardTab.blurSearch();
                return true;
            }

            if (keyboardTab.isRebinding()) {
                if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                    // Escape during a rebind is consumed whatever the tab returns, so it never
                    // falls through to closing the screen.
                    keyboardTab.keyPressed(keyCode, scanCode, modifiers);
                    return true;
                }

                if (keyboardTab.keyPressed(keyCode, scanCode, modifiers)) {
                    return true;
                }
            } else if (keyboardTab.keyPressed(keyCode, scanCode, modifiers)) {
                return true;
            }
        }
        if (currentTab == Tab.CONTROLLER && controllerTab.keyPressed(keyCode, scanCode, modifiers)) {
            return true;
        }

        // Escape that no tab consumed leaves through onBack instead of reaching the superclass
        // handler.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.onBack();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (currentTab == Tab.KEYBOARD && keyboardTab.charTyped(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        if (currentTab == Tab.KEYBOARD && keyboardTab.keyReleased(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    private void onBack() {
        // Clear hub state before navigating back
        if (fromPantheonHub) {
            clearHubState();
        }

        // Standard behavior - navigate back to parent
        if (parentScreen != null && this.f_96541_ != null) {
            // Returns to the parent when there is one and the field is set; otherwise the close
            // path below runs, which clears hub state a second time for hub parents.
            this.f_96541_.m_91152_(parentScreen);
        } else {
            this.m_7379_();
        }
    }

    /**
     * Clears Pantheon Hub state to ensure clean navigation.
     */
    private void clearHubState() {
        // First tries a static clearActiveTarget method. Only when that method is missing does it
        // fall back to nulling two fields on a hub parent. A missing class or a failing call lands
        // in the outer catch and is ignored, with no fallback.
        try {
            // Try to clear the active target in PantheonAPI
            Class<?> pantheonAPIClass = Class.forName("uk.sytezo.unbound.pantheonapi.PantheonAPI");
            Method clearMethod = pantheonAPIClass.getMethod("clearActiveTarget");
            clearMethod.invoke(null);
        } catch (NoSuchMethodException e) {
            // Method doesn't exist - try direct approach
            try {
                // Get the hub screen class
                Class<?> hubScreenClass = Class.forName("uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen");

                // If the parent is a hub screen, clear its fields using reflection
                if (parentScreen != null && hubScreenClass.isInstance(parentScreen)) {
                    // Clear currentTarget field
                    Field currentTargetField = hubScreenClass.getDeclaredField("currentTarget");
                    // The fields are not public, so access has to be opened before they can be
                    // written.
                    currentTargetField.setAccessible(true);
                    currentTargetField.set(parentScreen, null);

                    // Clear currentHandler field
                    Field currentHandlerField = hubScreenClass.getDeclaredField("currentHandler");
                    currentHandlerField.setAccessible(true);
                    currentHandlerField.set(parentScreen, null);
                }
            } catch (Exception ex) {
                // Silent fallback - hub might not be loaded or accessible
            }
        } catch (Exception e) {
            // Silent fallback - PantheonAPI might not be loaded
        }
    }

    @Override
    public void m_7379_() {
        // If we came from hub, ensure state is clean before closing
        if (fromPantheonHub) {
            // Closing by any route clears hub state before the superclass closes the screen.
            clearHubState();
        }
        super.m_7379_();
    }
}
