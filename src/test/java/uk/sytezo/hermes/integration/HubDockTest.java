/*
 * In a fresh game, clicks the hub's Hermes dock label and checks three things: Hermes opens on the
 * Keyboard tab, the hub's currentTarget and currentHandler fields are cleared, and Escape comes
 * back to the same hub object.
 */
package uk.sytezo.hermes.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import uk.sytezo.hermes.GameHarness;

/** Job 4: the hub's Hermes dock entry. */
class HubDockTest {
    @TempDir
    Path dir;

    @Test
    void dockEntryOpensHermesOverTheHubAndEscapeReturns() throws Exception {
        GameHarness game = GameHarness.start(dir);
        game.run("hub");
        // Kept, so that after Escape the test can compare it by identity and not just by class.
        Screen hub = game.mc().f_91080_;
        game.click("Hermes");
        game.run("tick 2");
        assertEquals(GameHarness.HERMES, game.screen());
        assertTrue(game.strings().contains("Commands (33)"), "keyboard tab");
        // These fields are private to the hub, so they are read through reflection.
        assertNull(field(hub, "currentTarget"));
        assertNull(field(hub, "currentHandler"));

        game.run("key ESCAPE");
        assertSame(hub, game.mc().f_91080_);
    }

    private static Object field(Screen hub, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the hub's own class and not its superclasses, so both
        // fields must be declared there.
        Field f = hub.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(hub);
    }
}
