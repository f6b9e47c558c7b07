/*
 * Drives the Hermes settings screen through the harness, opened fresh before each test. It checks
 * that tab buttons show only the chosen tab's content, and that Back and Escape close or return to
 * a parent. It also checks that the General tab's config button asks the game to open the config
 * file; the request is read from standard error.
 */
package uk.sytezo.hermes.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.sytezo.hermes.GameHarness;
import uk.sytezo.hermes.StartedGame;

/** Jobs 6-8: the settings screen's tabs, Back/Escape, the General and Controller tabs. */
class SettingsScreenTest extends StartedGame {
    private static final String CONTROLLER_TEXT = "Controller remapping is not available in this version.";

    @BeforeEach
    void openHermes() {
        game.openHermes();
    }

    @Test
    void tabButtonsSwitchTabs() {
        game.click("General");
        List<String> general = game.strings();
        assertTrue(general.contains("Open config file"));
        // Switching tabs hides the other tab's content, so both presence and absence are checked.
        assertFalse(general.contains("Commands (33)"));
        game.click("Keyboard");
        List<String> keyboard = game.strings();
        assertTrue(keyboard.contains("Commands (33)"));
        assertFalse(keyboard.contains("Open config file"));
    }

    @Test
    void backClosesWithoutParentAndEscapeReturnsToParent() {
        // With no parent screen, Back closes to no screen at all.
        game.click("← Back");
        assertEquals("none", game.screen());

        // Opened from the hub, Escape returns to the hub instead of closing.
        game.run("hub", "open " + GameHarness.HERMES);
        assertEquals(GameHarness.HERMES, game.screen());
        game.run("key ESCAPE");
        assertEquals(GameHarness.HUB, game.screen());
    }

    @Test
    void openConfigFileAsksTheGameToOpenTheConfig() {
        game.click("General");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            game.click("Open config file");
        } finally {
            System.setErr(err);
        }
        // The logged line holds the full path and "exists: true", so hermes-common.toml must
        // already be in the game's config folder.
        String expected = dir.resolve("config").resolve("hermes-common.toml") + " (exists: true)";
        assertTrue(log.toString().contains(expected), log.toString());
        // Opening the file leaves the settings screen open.
        assertEquals(GameHarness.HERMES, game.screen());
    }

    @Test
    void controllerTabShowsItsText() {
        game.click("Controller");
        List<String> shown = game.strings();
        assertTrue(shown.contains(CONTROLLER_TEXT));
        // The Controller tab replaces the keyboard tab, including its search box.
        assertFalse(shown.contains("Search commands..."), "the keyboard tab's search box is hidden");
    }
}
