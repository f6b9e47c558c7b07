/*
 * Exercises the key details panel through the test harness. Each test starts with Drop Selected
 * Item chosen on Q, then presses Rebind, Unbind or Reset to default and types keys. Results are
 * checked three ways: the game's mapping text from keys(), the KeybindManager bindings with their
 * conflict lists, and the strings the screen draws.
 */
package uk.sytezo.hermes.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.sytezo.hermes.GameHarness;
import uk.sytezo.hermes.StartedGame;
import uk.sytezo.hermes.keybind.KeybindManager;
import uk.sytezo.hermes.keybind.ModKeybind;

/** Job 11: the key details panel, Rebind (capture), Unbind and Reset to default. */
class KeyDetailsTest extends StartedGame {
    /**
     * Command ids join a mapping's category and name with a dot; these two belong to the game's
     * drop (Q) and forward (W) mappings.
     */
    private static final String DROP = "key.categories.inventory.key.drop";
    private static final String FORWARD = "key.categories.movement.key.forward";

    /**
     * Checks the starting state every test relies on: Q is the selected key and drop is its only
     * command.
     */
    @BeforeEach
    void selectDrop() {
        game.openHermes();
        game.clickRow("Drop Selected Item", 0);
        assertTrue(game.strings().contains("Key: Q (1 command assigned)"));
    }

    @Test
    void rebindTakesTheNextKeyAndConflictFlagsFollow() {
        game.click("Rebind");
        // While capturing, the next plain key becomes the binding with no modifier, and capture
        // ends.
        game.run("key W");
        assertEquals("key.keyboard.w NONE", game.keys().get("key.drop"));
        assertFalse(capturing());
        ModKeybind.KeyBinding drop = binding(DROP);
        // Conflicts are recorded on both sides: drop lists forward and forward lists drop.
        assertTrue(drop.hasConflict());
        assertEquals(List.of(FORWARD), drop.getConflictingCommandIds());
        assertEquals(List.of(DROP), binding(FORWARD).getConflictingCommandIds());
        // Outside capture, pressing W only selects that key on the keyboard, which now counts drop
        // and forward.
        game.run("key W");
        assertTrue(game.strings().contains("Key: W (2 commands assigned)"));

        // Reset puts drop back on Q and clears forward's conflict; the selected key stays W, now
        // with one command.
        game.click("Reset to default");
        assertEquals("key.keyboard.q NONE", game.keys().get("key.drop"));
        assertFalse(binding(FORWARD).hasConflict());
        assertTrue(game.strings().contains("Key: W (1 command assigned)"));
    }

    @Test
    void captureEscapeCancelsModifierWaitsDeleteAndBackspaceClear() {
        game.click("Rebind");
        assertTrue(capturing());
        // A modifier pressed alone is taken as the start of a combination, so capture keeps
        // waiting.
        game.run("key LEFT_SHIFT");
        assertTrue(capturing(), "a lone modifier keeps capturing");
        // Escape leaves capture without closing the screen and without changing the binding.
        game.run("key ESCAPE");
        assertEquals(GameHarness.HERMES, game.screen());
        assertFalse(capturing());
        assertEquals("key.keyboard.q NONE", game.keys().get("key.drop"));

        // Reset at the start of each pass makes both clearing keys start from Q; the key name is
        // the failure message.
        for (String clear : List.of("DELETE", "BACKSPACE")) {
            game.click("Reset to default");
            game.click("Rebind");
            game.run("key " + clear);
            assertEquals("key.keyboard.unknown NONE", game.keys().get("key.drop"), clear);
            assertFalse(capturing(), clear);
        }
    }

    @Test
    void unbindClearsTheSelectedCommand() {
        game.click("Unbind");
        assertEquals("key.keyboard.unknown NONE", game.keys().get("key.drop"));
        // The panel keeps showing Q as selected, now with nothing on it.
        assertTrue(game.strings().contains("Key: Q (no assignments)"));
    }

    /**
     * Capture mode is detected by any drawn string starting with "Capturing".
     */
    private static boolean capturing() {
        return game.strings().stream().anyMatch(s -> s.startsWith("Capturing"));
    }

    /**
     * Takes the command's first binding, so the command must have at least one.
     */
    private static ModKeybind.KeyBinding binding(String id) {
        return KeybindManager.getInstance().getKeybind(id).getBindings().get(0);
    }
}
