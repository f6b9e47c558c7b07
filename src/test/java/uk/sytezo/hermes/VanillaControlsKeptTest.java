/*
 * Starts a game of its own with replaceVanillaControls set to false and checks that the game's
 * Controls screen is still current after two ticks.
 */
package uk.sytezo.hermes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 3, the config switch: with replaceVanillaControls = false the game's Controls screen stays. */
class VanillaControlsKeptTest {
    /**
     * An instance field, so this test gets its own directory and its own game.
     */
    @TempDir
    Path dir;

    @Test
    void controlsScreenStaysWhenReplacementIsSwitchedOff() throws Exception {
        // The config is written before start, so the switch is already false when the mod loads
        // it.
        GameHarness game = GameHarness.start(dir, "showModifiers = true\nreplaceVanillaControls = false\n");
        game.run("controls", "tick 2");
        assertEquals("net.minecraft.client.gui.screens.controls.ControlsScreen", game.screen());
    }
}
