/*
 * Holds two UI toggles in an eagerly created singleton. Both start as true until reloadFromConfig
 * copies the current Config values, and the getters return whatever the most recent reload set.
 */
package uk.sytezo.hermes.ui;

import uk.sytezo.hermes.Config;

/**
 * UI-facing settings and toggles loaded from the config.
 */
public final class HermesUISettings {

    private static final HermesUISettings INSTANCE = new HermesUISettings();

    private boolean showModifiers = true;
    private boolean replaceVanillaControls = true;

    private HermesUISettings() {
    }

    public static HermesUISettings getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads UI settings from the config.
     */
    public void reloadFromConfig() {
        showModifiers = Config.SHOW_MODIFIERS.get();
        replaceVanillaControls = Config.REPLACE_VANILLA_CONTROLS.get();
    }

    public boolean isShowModifiers() {
        return showModifiers;
    }

    public boolean isReplaceVanillaControls() {
        return replaceVanillaControls;
    }
}
