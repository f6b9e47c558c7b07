/*
 * Opens the earlier version's screens by class name. One test rebinds Jump on the premiere screen,
 * saves, then reads the Default profile file to check the saved key codes. The other opens the
 * standalone screen over the hub and checks that its tabs and Escape behave like the settings
 * screen.
 */
package uk.sytezo.hermes.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import uk.sytezo.hermes.GameHarness;
import uk.sytezo.hermes.StartedGame;

/** Job 12: the earlier version's screens, opened by a caller. */
class LegacyScreensTest extends StartedGame {

    @Test
    void premiereScreenRebindsAndSavesTheKeysToTheDefaultProfile() throws Exception {
        // Opened with no parent, so Save closes to no screen.
        game.run("open uk.sytezo.hermes.ui.premiere.PremiereKeybindScreen");
        assertTrue(game.strings().contains("Keyboard Shortcuts"));
        game.click("Search commands...");
        // ENTER submits the search text so the list shows the Jump row.
        game.run("type jump", "key ENTER");
        game.clickRow("Jump", 0);
        game.click("Rebind");
        game.run("key G");
        game.click("Save");
        assertEquals("none", game.screen());
        assertEquals("key.keyboard.g NONE", game.keys().get("key.jump"));

        // The profile is written under the game folder, in config/hermes/keybind_profiles.
        Path file = dir.resolve("config/hermes/keybind_profiles/Default.json");
        JsonObject profile = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        JsonObject keybinds = profile.getAsJsonObject("keybinds");
        // Thirty-three commands are saved, the same count the keyboard tab shows.
        assertEquals(33, keybinds.size());
        assertEquals(GLFW.GLFW_KEY_G, keybinds.getAsJsonObject("key.categories.movement.key.jump").get("keyCode").getAsInt());
        // Attack is on the left mouse button, saved as 1000 because mouse buttons are stored from
        // 1000 up; the unbound smooth camera is saved as -1, and its id is written in lower case.
        assertEquals(1000, keybinds.getAsJsonObject("key.categories.gameplay.key.attack").get("keyCode").getAsInt());
        assertEquals(-1, keybinds.getAsJsonObject("key.categories.misc.key.smoothcamera").get("keyCode").getAsInt());
    }

    @Test
    void standaloneScreenSwitchesTabsAndEscapeReturnsToItsParent() {
        // Opening the hub first gives the standalone screen a parent for Escape to return to.
        game.run("hub", "open uk.sytezo.hermes.ui.HermesStandaloneScreen");
        assertTrue(game.strings().contains("Open config file"));
        game.click("Keyboard");
        assertTrue(game.strings().contains("Commands (33)"));
        game.click("Controller");
        assertTrue(game.strings().contains("Controller remapping is not available in this version."));
        game.run("key ESCAPE");
        assertEquals(GameHarness.HUB, game.screen());
    }
}
