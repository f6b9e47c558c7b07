/*
 * Checks, on the shared started game, that startup writes the config defaults, binds K to open
 * Hermes and adds a Hermes entry to the hub. It also checks which tab Hermes opens on: K opens the
 * Keyboard tab, and the hub's Controls entry opens the General tab, replacing the game's Controls
 * screen.
 */
package uk.sytezo.hermes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import uk.sytezo.hermes.integration.PantheonIntegration;

/** Jobs 1-3: the start, K, and the Controls screen replacement. */
class StartupTest extends StartedGame {

    @Test
    void startWritesConfigRegistersKAndDocksIntoTheHub() throws Exception {
        String config = Files.readString(dir.resolve("config/hermes-common.toml"));
        assertTrue(config.contains("showModifiers = true"), config);
        assertTrue(config.contains("replaceVanillaControls = true"), config);
        // The open key defaults to K with no modifier.
        assertEquals("key.keyboard.k NONE", game.keys().get("key.hermes.open_keybind_screen"));
        assertTrue(PantheonIntegration.getInstance().isPantheonAPIAvailable());

        game.run("hub");
        assertTrue(game.strings().contains("Hermes"), "dock entry shown in the hub");
    }

    @Test
    void kOpensHermesOnTheKeyboardTab() {
        // Hermes is on screen after the tick that follows the key press.
        game.run("key K", "tick");
        assertEquals(GameHarness.HERMES, game.screen());
        assertTrue(game.strings().contains("Commands (33)"));
        // 'Open config file' is drawn only on the General tab, so its absence marks the Keyboard
        // tab.
        assertFalse(game.strings().contains("Open config file"));
    }

    @Test
    void controlsScreenIsReplacedByHermesOnTheGeneralTab() {
        game.run("hub", "controls");
        // Right after the Controls entry, the game's own Controls screen is still current; the
        // tick that follows swaps it for Hermes.
        assertEquals("net.minecraft.client.gui.screens.controls.ControlsScreen", game.screen());
        game.run("tick");
        assertEquals(GameHarness.HERMES, game.screen());
        assertTrue(game.strings().contains("Open config file"));
        game.run("key ESCAPE");
        // Escape goes to the hub, the parent of the Controls screen, and skips the replaced
        // screen.
        assertEquals(GameHarness.HUB, game.screen(), "back to the Controls screen's parent");
    }
}
