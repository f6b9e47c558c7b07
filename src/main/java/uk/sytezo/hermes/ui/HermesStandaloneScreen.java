/*
 * Builds a three-tab settings screen (general, keyboard, controller) that sits on top of a parent
 * screen and returns to it when closed. m_7856_ works out a centred content rectangle from the
 * window size, places a back button and three tab buttons, and creates the tab objects inside that
 * rectangle. Rendering and input go to whichever tab currentTab names, and anything the tab does
 * not consume falls through to the superclass. When the parent looks like a hub screen, leaving
 * the screen first clears the hub's target state by reflection.
 */
package uk.sytezo.hermes.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.extraspecial.esc.ui.EscRect;
import uk.sytezo.hermes.ui.tabs.ControllerTab;
import uk.sytezo.hermes.ui.tabs.GeneralTab;
import uk.sytezo.hermes.ui.tabs.KeyboardTab;

public class HermesStandaloneScreen extends Screen {
    private static final Component TITLE = Component.m_237113_("Hermes");
    
    /**
     * Used as the back button's offset from the top-left corner and as the gap left below the
     * content area.
     */
    private static final int PADDING = 10;
    /**
     * Added to 20 in calculateLayout, which gives contentY = 50.
     */
    private static final int TITLE_HEIGHT = 30;
    private static final int TAB_BUTTON_HEIGHT = 20;
    
    private enum AspectRatio {
        ULTRAWIDE,
        WIDE,
        STANDARD,
        TALL
    }
    
    /**
     * The thresholds are exclusive. For example, 480x270 gives about 1.78, which is WIDE, and
     * exactly 2.0 is also WIDE rather than ULTRAWIDE. A height of zero makes the division a double
     * infinity or NaN, which lands in ULTRAWIDE or TALL.
     */
    private AspectRatio detectAspectRatio(int width, int height) {
        double ratio = (double) width / height;
        
        if (ratio > 2.0) {
            return AspectRatio.ULTRAWIDE;
        } else if (ratio > 1.6) {
            return AspectRatio.WIDE;
        } else if (ratio > 1.3) {
            return AspectRatio.STANDARD;
        } else {
            return AspectRatio.TALL;
        }
    }
    
    private final Screen parentScreen;
    /**
     * Worked out once in the constructor. It is true if the parent's class name contains either
     * substring, and false if there is no parent.
     */
    private final boolean fromPantheonHub;
    
    public enum Tab {
        GENERAL,
        KEYBOARD,
        CONTROLLER
    }
    
    /**
     * Read at the end of m_7856_ to set the tab button states, so setInitialTab takes effect on
     * buttons only if it is called before that.
     */
    private Tab currentTab = Tab.GENERAL;
    
    /**
     * These four fields are filled by calculateLayout and shared by the tab rectangles, render's
     * clip and divider line, and the tab button centring.
     */
    private int contentX;
    private int contentY;
    private int contentWidth;
    private int contentHeight;
    
    private GeneralTab generalTab;
    private KeyboardTab keyboardTab;
    private ControllerTab controllerTab;
    
    private Button backButton;
    private Button generalTabButton;
    private Button keyboardTabButton;
    private Button controllerTabButton;
    
    public HermesStandaloneScreen(Screen parentScreen) {
        super(TITLE);
        this.parentScreen = parentScreen;
        this.fromPantheonHub = parentScreen != null && 
            (parentScreen.getClass().getName().contains("PantheonHub") ||
             parentScreen.getClass().getName().contains("pantheonapi"));
    }
    
    public void setInitialTab(Tab tab) {
        this.currentTab = tab;
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        calculateLayout();
        
        backButton = Button.m_253074_(
            Component.m_237113_("← Back"),
            button -> onBack()
        )
        .m_252987_(PADDING, PADDING, 60, TAB_BUTTON_HEIGHT)
        .m_253136_();
        m_142416_(backButton);
        
        int tabWidth = 90;
        int tabSpacing = 5;
        // The three tab buttons together measure 90*3 + 5*2 = 280 pixels.
        int totalTabsWidth = tabWidth * 3 + tabSpacing * 2;
        int tabY = PADDING;
        
        // The back button ends at 70, so 80 leaves a 10-pixel gap for the title text that render
        // draws there.
        int backButtonEnd = PADDING + 70;
        int tabStartX;
        // With width 480, contentX is 10 and contentWidth is 460, so the tabs are centred at 10 +
        // (460-280)/2 = 100. Below 300 pixels they instead start right after the back button, at
        // 85.
        if (this.f_96543_ >= totalTabsWidth + 20) {
            tabStartX = contentX + (contentWidth - totalTabsWidth) / 2;
        } else {
            tabStartX = backButtonEnd + 5;
        }
        
        generalTabButton = Button.m_253074_(
            Component.m_237115_("options.general"),
            button -> switchTab(Tab.GENERAL)
        )
        .m_252987_(tabStartX, tabY, tabWidth, TAB_BUTTON_HEIGHT)
        .m_253136_();
        m_142416_(generalTabButton);
        
        keyboardTabButton = Button.m_253074_(
            Component.m_237113_("Keyboard"),
            button -> switchTab(Tab.KEYBOARD)
        )
        .m_252987_(tabStartX + tabWidth + tabSpacing, tabY, tabWidth, TAB_BUTTON_HEIGHT)
        .m_253136_();
        m_142416_(keyboardTabButton);
        
        controllerTabButton = Button.m_253074_(
            Component.m_237113_("Controller"),
            button -> switchTab(Tab.CONTROLLER)
        )
        .m_252987_(tabStartX + (tabWidth + tabSpacing) * 2, tabY, tabWidth, TAB_BUTTON_HEIGHT)
        .m_253136_();
        m_142416_(controllerTabButton);
        
        // Each tab gets its own EscRect with the same bounds. Only the general tab is handed a
        // callback that registers its widgets on this screen through m_142416_.
        generalTab = new GeneralTab(new EscRect(contentX, contentY, contentWidth, contentHeight));
        generalTab.init(this, widget -> this.m_142416_(widget));
        
        keyboardTab = new KeyboardTab(new EscRect(contentX, contentY, contentWidth, contentHeight));
        
        controllerTab = new ControllerTab(new EscRect(contentX, contentY, contentWidth, contentHeight));
        
        if (keyboardTab != null) {
            keyboardTab.refreshKeyboardLayout();
        }
        
        // Runs last because it reads all three tab buttons and generalTab, which must already
        // exist.
        updateTabButtons();
    }
    
    private void calculateLayout() {
        AspectRatio aspectRatio = detectAspectRatio(this.f_96543_, this.f_96544_);
        
        int desiredWidth;
        switch (aspectRatio) {
            case ULTRAWIDE:
                desiredWidth = 1200;
                break;
            case WIDE:
                // Each case clamps a share of the width to a range, and the result is capped again
                // below. For width 480 in WIDE, 408 is raised to 1000, then cut to 480-20 = 460.
                desiredWidth = Math.max(1000, Math.min(1400, (int)(this.f_96543_ * 0.85)));
                break;
            case STANDARD:
                desiredWidth = Math.max(900, Math.min(1200, (int)(this.f_96543_ * 0.90)));
                break;
            case TALL:
                desiredWidth = Math.max(800, (int)(this.f_96543_ * 0.95));
                break;
            default:
                desiredWidth = 1000;
                break;
        }
        
        contentWidth = Math.min(desiredWidth, this.f_96543_ - 20);
        contentX = (this.f_96543_ - contentWidth) / 2;
        contentY = TITLE_HEIGHT + 20;
        // For height 270 this gives 270-50-10 = 210.
        contentHeight = this.f_96544_ - contentY - PADDING;
    }
    
    private void switchTab(Tab tab) {
        currentTab = tab;
        updateTabButtons();
    }
    
    /**
     * The button for the current tab gets f_93623_ false and the other two get true. Only the
     * general tab has visibility toggled here, because the others are drawn and sent input only
     * while they are current.
     */
    private void updateTabButtons() {
        generalTabButton.f_93623_ = currentTab != Tab.GENERAL;
        keyboardTabButton.f_93623_ = currentTab != Tab.KEYBOARD;
        controllerTabButton.f_93623_ = currentTab != Tab.CONTROLLER;
        
        if (generalTab != null) {
            generalTab.setVisible(currentTab == Tab.GENERAL);
        }
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        
        int backButtonEnd = PADDING + 70;
        int tabStartX = this.keyboardTabButton != null ? this.keyboardTabButton.m_252754_() : backButtonEnd + 10;
        // The title stays at x = 80 unless the keyboard tab button's position, less 70, is
        // smaller. With tabs starting at 100 the keyboard button sits at 195, so 125 loses and the
        // title stays at 80.
        int titleX = Math.min(backButtonEnd, tabStartX - 70);
        int titleY = 16;
        graphics.m_280430_(this.f_96547_, TITLE, titleX, titleY, 0xFFFFFF);
        
        // Draws a one-pixel grey divider just above the content area.
        graphics.m_280509_(contentX, contentY - 5, contentX + contentWidth, contentY - 4, 0xFF555555);
        
        // Drawing is limited to the content rectangle. The finally block makes m_280618_ run even
        // if a tab's render throws, so the region opened here is closed every time.
        graphics.m_280588_(contentX, contentY, contentX + contentWidth, contentY + contentHeight);
        try {
            switch (currentTab) {
                case GENERAL:
                    if (generalTab != null) {
                        generalTab.render(graphics, mouseX, mouseY, partialTick);
                    }
                    break;
                case KEYBOARD:
                    keyboardTab.render(graphics, mouseX, mouseY, partialTick);
                    break;
                case CONTROLLER:
                    controllerTab.render(graphics, mouseX, mouseY, partialTick);
                    break;
            }
        } finally {
            graphics.m_280618_();
        }
        
        // Called after the tab content so that the screen's own widgets draw on top of it.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        switch (currentTab) {
            case GENERAL:
                if (generalTab != null && generalTab.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
                break;
            case KEYBOARD:
                if (keyboardTab.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
                break;
            case CONTROLLER:
                if (controllerTab.mouseClicked(mouseX, mouseY, button)) {
                    return true;
                }
                break;
        }
        
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        switch (currentTab) {
            case KEYBOARD:
                if (keyboardTab.mouseScrolled(mouseX, mouseY, delta)) {
                    return true;
                }
                break;
        }
        
        return super.m_6050_(mouseX, mouseY, delta);
    }
    
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        switch (currentTab) {
            case KEYBOARD:
                if (keyboardTab.mouseDragged(mouseX, mouseY, button, dragX, dragY)) {
                    return true;
                }
                break;
        }
        
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        switch (currentTab) {
            case KEYBOARD:
                if (keyboardTab != null) {
                    // Escape while rebinding is consumed by the tab and never closes the screen
                    if (keyboardTab.isRebinding() && keyCode == GLFW.GLFW_KEY_ESCAPE) {
                        keyboardTab.keyPressed(keyCode, scanCode, modifiers);
                        return true;
                    }
                    // Escape reaches this call only when no rebind is in progress, so the tab can
                    // still consume Escape and keep the screen open.
                    if (keyboardTab.keyPressed(keyCode, scanCode, modifiers)) {
                        return true;
                    }
                }
                break;
            case CONTROLLER:
                if (controllerTab != null) {
                    if (controllerTab.keyPressed(keyCode, scanCode, modifiers)) {
                        return true;
                    }
                }
                break;
        }
        
        // Escape goes through onBack rather than the default close, so hub state is
        // cleared and the parent screen is restored.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.onBack();
            return true;
        }
        
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        switch (currentTab) {
            case KEYBOARD:
                if (keyboardTab.charTyped(codePoint, modifiers)) {
                    return true;
                }
                break;
        }
        
        return super.m_5534_(codePoint, modifiers);
    }
    
    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        switch (currentTab) {
            case KEYBOARD:
                if (keyboardTab.keyReleased(keyCode, scanCode, modifiers)) {
                    return true;
                }
                break;
        }
        
        return super.m_7920_(keyCode, scanCode, modifiers);
    }
    
    /**
     * Puts the parent back through f_96541_.m_91152_. If that throws, or there is no parent or
     * f_96541_ is null, it falls back to m_7379_. On a hub parent, that fallback runs
     * clearHubState a second time.
     */
    private void onBack() {
        if (fromPantheonHub) {
            clearHubState();
        }
        
        if (parentScreen != null && this.f_96541_ != null) {
            try {
                this.f_96541_.m_91152_(parentScreen);
            } catch (Exception e) {
                this.m_7379_();
            }
        } else {
            this.m_7379_();
        }
    }
    
    /**
     * First tries a static clearActiveTarget method. Only a NoSuchMethodException leads to the
     * field fallback, and any other exception, such as the API class not being found or the invoke
     * failing, ends the method with nothing changed.
     */
    private void clearHubState() {
        try {
            Class<?> pantheonAPIClass = Class.forName("uk.sytezo.unbound.pantheonapi.PantheonAPI");
            
            Method clearMethod = pantheonAPIClass.getMethod("clearActiveTarget");
            clearMethod.invoke(null);
            
        } catch (NoSuchMethodException e) {
            // No API method available: clear the first known target field on the hub screen instead
            try {
                Class<?> hubScreenClass = Class.forName("uk.sytezo.unbound.pantheonapi.screen.PantheonHubScreen");
                if (parentScreen != null && hubScreenClass.isInstance(parentScreen)) {
                    // Tried in this order. The loop nulls the first field that exists and then
                    // stops, and a missing name just moves on to the next. getDeclaredField
                    // searches only fields declared on the hub class itself, not inherited ones.
                    String[] fieldNames = {"activeTarget", "currentTarget", "routingState", "selectedTarget"};
                    for (String fieldName : fieldNames) {
                        try {
                            Field field = hubScreenClass.getDeclaredField(fieldName);
                            field.setAccessible(true);
                            field.set(parentScreen, null);
                            break;
                        } catch (NoSuchFieldException ex) {
                        }
                    }
                }
            } catch (Exception ex) {
            }
        } catch (Exception e) {
        }
    }
    
    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        // The superclass call re-runs init, which recalculates the layout and rebuilds the buttons
        // and tabs at the new size.
        super.m_6574_(minecraft, width, height);
    }
    
    @Override
    public void m_7379_() {
        // Also reached through onBack's fallback path, so a hub parent's state is cleared however
        // the screen is closed.
        if (fromPantheonHub) {
            clearHubState();
        }
        
        super.m_7379_();
    }
}
