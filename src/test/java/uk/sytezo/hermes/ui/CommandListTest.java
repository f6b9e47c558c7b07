/*
 * Checks the Keyboard tab's command list on the shared game. JUnit runs StartedGame's reset before
 * this class's own @BeforeEach, so each test starts from a fresh Hermes screen with default keys.
 * The checks read the drawn strings and their positions: category grouping and the header and
 * footer counts, search, the wheel and scrollbar, and left and right clicks on a row.
 */
package uk.sytezo.hermes.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import uk.sytezo.hermes.GameHarness.Drawn;
import uk.sytezo.hermes.StartedGame;

/** Job 9: the command list on the Keyboard tab. */
class CommandListTest extends StartedGame {
    @BeforeEach
    void openHermes() {
        game.openHermes();
    }

    @Test
    void groupsByCategoryWithBoundKeysCountAndUnboundFooter() {
        List<Drawn> shown = game.text();
        List<String> strings = shown.stream().map(Drawn::text).toList();
        // The header counts every command, and the footer counts the unbound ones.
        assertTrue(strings.containsAll(List.of("Commands (33)", "Gameplay", "Inventory", "⚠ 2 unbound")), strings.toString());
        // Each row draws its bound key beside the command name.
        assertEquals("Q", onRowOf(shown, "Drop Selected Item"));
        assertEquals("MOUSE_L", onRowOf(shown, "Attack/Destroy"));
        // A category header is drawn above its commands, and the next category below them.
        assertTrue(game.find("Gameplay").y() < game.find("Attack/Destroy").y());
        assertTrue(game.find("Attack/Destroy").y() < game.find("Inventory").y());
    }

    @Test
    void searchMatchesNameKeyOrCategoryAndCountsOnlyMatches() {
        // A query can match a display name (strafe gives 2), a key label (SPACE or mouse_l, with
        // case ignored), a category display name (miscellaneous gives 6) or a raw category key
        // (key.categories.multiplayer gives 4). The header counts only the matches, and a query
        // with none shows No matches.
        Map<String, String> expected = Map.of(
                "strafe", "Commands (2)",
                "SPACE", "Commands (1)",
                "mouse_l", "Commands (1)",
                "miscellaneous", "Commands (6)",
                "key.categories.multiplayer", "Commands (4)",
                "zzz", "No matches");
        expected.forEach((query, header) -> {
            List<String> shown = search(query);
            assertTrue(shown.contains(header), query + " -> " + shown);
        });
        assertTrue(search("strafe").contains("Strafe Left"));
        assertTrue(search("space").contains("Jump"));
        assertTrue(search("misc").contains("⚠ 2 unbound"));
        // No movement command is unbound, so the footer is left out rather than showing 0.
        assertFalse(search("movement").stream().anyMatch(s -> s.contains("unbound")), "no unbound movement command");
    }

    @Test
    void wheelAndScrollbarDragMoveTheList() {
        int top = game.find("Attack/Destroy").y();
        // One notch down at 60, 200 moves the rows up by 22, the height of one row, and scrolls
        // the Gameplay header out of view.
        game.run("scroll 60 200 -1");
        assertEquals(top - 22, game.find("Attack/Destroy").y(), "one row per notch");
        assertFalse(game.strings().contains("Gameplay"));

        // Back to the top before the drag, since the wheel moved the list.
        game.reset();
        game.openHermes();
        // The scrollbar: x 151-159 down the list's right edge at 640x360, a 64-high thumb on a
        // 236-high track, dragged over its whole travel.
        game.run("drag 155 100 155 272");
        // The thumb can travel 236 - 64 = 172 pixels, the same as the drag from y 100 to 272.
        List<String> shown = game.strings();
        assertFalse(shown.contains("Attack/Destroy"));
        assertTrue(shown.contains("Open Hermes"), "the thumb follows the mouse to the end: " + shown);
    }

    @Test
    void clickSelectsARowAndRightClickUnbindsIt() {
        // Button 0 selects the row, and the details panel shows its key and how many commands use
        // it.
        game.clickRow("Drop Selected Item", 0);
        assertTrue(game.strings().contains("Key: Q (1 command assigned)"));

        // Button 1 unbinds in the game's mappings at once, with no apply step.
        game.clickRow("Attack/Destroy", 1);
        assertEquals("key.keyboard.unknown NONE", game.keys().get("key.attack"));
        assertEquals("<unbound>", onRowOf(game.text(), "Attack/Destroy"));
        assertTrue(game.strings().contains("Key: Q (1 command assigned)"), "right click leaves the selection");
    }

    /** Opens Hermes afresh, clicks the search box and types the query. */
    private static List<String> search(String query) {
        // Resets first so each query starts from an empty search box on a fresh screen.
        game.reset();
        game.openHermes();
        game.click("Search commands...");
        game.run("type " + query);
        return game.strings();
    }

    /** The other string drawn on the same row as the command name: its bound key. */
    private static String onRowOf(List<Drawn> shown, String command) {
        // Finds the command's y; each string drawn in the same row shares it.
        int y = shown.stream().filter(d -> d.text().equals(command)).findFirst().orElseThrow().y();
        // The key is the other string on that row, drawn at an x strictly between 60 and 170.
        return shown.stream().filter(d -> d.y() == y && d.x() > 60 && d.x() < 170 && !d.text().equals(command))
                .findFirst().orElseThrow().text();
    }
}
