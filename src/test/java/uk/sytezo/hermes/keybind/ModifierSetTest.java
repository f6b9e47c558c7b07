/*
 * Checks how ModifierSet reduces to Forge's single KeyModifier, how it is built back from one, and
 * how it prints and compares. Forge takes one modifier at most, so any set of two or more becomes
 * NONE rather than one of its members.
 */
package uk.sytezo.hermes.keybind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.EnumSet;
import java.util.List;

import net.minecraftforge.client.settings.KeyModifier;

import org.junit.jupiter.api.Test;

import uk.sytezo.hermes.keybind.ModifierSet.Modifier;

/** Modifier sets: Forge's one-modifier reduction and the display order. */
class ModifierSetTest {
    @Test
    void reducesToOneForgeModifierOrNone() {
        assertEquals(KeyModifier.NONE, set().toForgeModifier());
        assertEquals(KeyModifier.CONTROL, set(Modifier.CONTROL).toForgeModifier());
        assertEquals(KeyModifier.SHIFT, set(Modifier.SHIFT).toForgeModifier());
        assertEquals(KeyModifier.ALT, set(Modifier.ALT).toForgeModifier());
        // CTRL+SHIFT has no single Forge modifier, so it becomes NONE.
        assertEquals(KeyModifier.NONE, set(Modifier.CONTROL, Modifier.SHIFT).toForgeModifier());
        assertEquals(KeyModifier.NONE, set(Modifier.CONTROL, Modifier.SHIFT, Modifier.ALT).toForgeModifier());
        // Every Forge value, NONE included, survives the trip to a set and back.
        for (KeyModifier forge : KeyModifier.values()) {
            assertEquals(forge, ModifierSet.fromForgeModifier(forge).toForgeModifier());
        }
        // null reads as the empty set.
        assertEquals(set(), ModifierSet.fromForgeModifier(null));
    }

    @Test
    void printsCtrlShiftAltInThatOrder() {
        assertEquals("", set().toString());
        // Printed in CTRL, SHIFT, ALT order and joined by '+', whatever order the set was built
        // in.
        assertEquals("CTRL+SHIFT+ALT", set(Modifier.ALT, Modifier.SHIFT, Modifier.CONTROL).toString());
        assertEquals("SHIFT+ALT", set(Modifier.ALT, Modifier.SHIFT).toString());
        // Equality depends only on which modifiers are in the set, not on the order they were
        // added.
        assertEquals(set(Modifier.ALT, Modifier.CONTROL), set(Modifier.CONTROL, Modifier.ALT));
        assertNotEquals(set(Modifier.CONTROL), set(Modifier.CONTROL, Modifier.ALT));
    }

    private static ModifierSet set(Modifier... modifiers) {
        // noneOf with addAll also handles a call with no arguments, where EnumSet.copyOf of an
        // empty list would throw IllegalArgumentException.
        EnumSet<Modifier> set = EnumSet.noneOf(Modifier.class);
        set.addAll(List.of(modifiers));
        return new ModifierSet(set);
    }
}
