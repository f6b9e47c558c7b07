package uk.sytezo.hermes.ui;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.slf4j.Logger;

/**
 * Wrapper class for the Hermes settings interface.
 * Provides an entry point for opening the keyset editor.
 */
public class KeyManagerUI {
    private static final Logger LOGGER = LogUtils.getLogger();
    
    private static KeyManagerUI instance;
    
    private KeyManagerUI() {
        // Singleton pattern
    }
    
    /**
     * Lazy singleton with no locking; meant for use from the client thread.
     */
    public static KeyManagerUI getInstance() {
        if (instance == null) {
            instance = new KeyManagerUI();
        }
        return instance;
    }
    
    /**
     * Initialises the Hermes UI system.
     */
    public void initialize() {
    }
    
    /**
     * Opens the Hermes interface on the keyboard remapping tab.
     */
    public void openKeyManager() {
        LOGGER.debug("Opening Hermes settings");
        Minecraft minecraft = Minecraft.m_91087_();
        // The screen that is open now becomes the parent, so Back returns to it; when nothing is
        // open it is null and Back just closes.
        Screen currentScreen = minecraft.f_91080_;
        
        HermesSettingsScreen hermesScreen = new HermesSettingsScreen(currentScreen);
        // Set before the screen is shown so the first layout hides or shows the search box to
        // match.
        hermesScreen.setInitialTab(HermesSettingsScreen.Tab.KEYBOARD);
        minecraft.m_91152_(hermesScreen);
    }
}
