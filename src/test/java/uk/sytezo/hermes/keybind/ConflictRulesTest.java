/*
 * Builds four keybinds, all on K but with different modifier sets, and checks that bindings
 * conflict only when both key and modifiers match. Each other command is listed once, a keybind
 * never conflicts with itself, and a repeated pass neither adds duplicates nor keeps stale flags.
 * Also checks checkConflict, which takes a Forge modifier and an id to leave out.
 */
package uk.sytezo.hermes.keybind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import net.minecraftforge.client.settings.KeyModifier;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Conflicts: the same key AND the same modifiers, each conflicting command listed once. */
class ConflictRulesTest {
    private static final int K = GLFW.GLFW_KEY_K;
    /**
     * An empty set means plain K with no modifier.
     */
    private static final ModifierSet NONE = new ModifierSet();
    private static final ModifierSet CTRL = new ModifierSet(EnumSet.of(ModifierSet.Modifier.CONTROL));
    private static final ModifierSet CTRL_SHIFT = new ModifierSet(EnumSet.of(ModifierSet.Modifier.CONTROL, ModifierSet.Modifier.SHIFT));

    @Test
    void sameKeyAndSameModifiersOnly() {
        // a binds plain K and CTRL+SHIFT+K, b binds plain K twice, c binds CTRL+K, and d binds
        // CTRL+SHIFT+K.
        ModKeybind a = keybind("a", NONE, CTRL_SHIFT);
        ModKeybind b = keybind("b", NONE, NONE);
        ModKeybind c = keybind("c", CTRL);
        ModKeybind d = keybind("d", CTRL_SHIFT);
        List<ModKeybind> all = List.of(a, b, c, d);
        ConflictDetector detector = ConflictDetector.getInstance();
        detector.updateConflictFlags(all);
        // Run a second time, so that lists built up over two passes would show duplicates.
        detector.updateConflictFlags(all);

        assertEquals(List.of("b"), a.getBindings().get(0).getConflictingCommandIds());
        assertEquals(List.of("d"), a.getBindings().get(1).getConflictingCommandIds(), "CTRL+SHIFT is not plain K");
        // b binds plain K twice, yet it lists a once and does not list itself.
        assertEquals(List.of("a"), b.getBindings().get(0).getConflictingCommandIds(), "listed once, twice bound");
        assertFalse(c.getBindings().get(0).hasConflict(), "CTRL+K against K and CTRL+SHIFT+K");
        // The last argument leaves out that id, so a is not in its own result; null leaves nothing
        // out.
        assertEquals(List.of("b"), detector.checkConflict(K, KeyModifier.NONE, all, "a"));
        // Forge CONTROL matches c's CTRL set and not d's CTRL+SHIFT set.
        assertEquals(List.of("c"), detector.checkConflict(K, KeyModifier.CONTROL, all, null));

        b.clearBindings();
        detector.updateConflictFlags(all);
        // With b cleared, a's plain K has nothing left to clash with; its flag is reset even
        // though a itself did not change.
        assertFalse(a.getBindings().get(0).hasConflict(), "stale flags are cleared");
        assertTrue(a.getBindings().get(1).hasConflict());
    }

    private static ModKeybind keybind(String id, ModifierSet... bindings) {
        // The id is also passed as the second argument; only ids appear in the checks.
        ModKeybind keybind = new ModKeybind(id, id, "test", null);
        for (ModifierSet modifiers : bindings) {
            keybind.addBinding(new ModKeybind.KeyBinding(K, modifiers, false));
        }
        return keybind;
    }
}
