/*
 * Checks the order in which TranslationEngine looks up a key. A custom translation wins over a
 * server suggestion, which wins over the game's language; a key with none of these comes back as
 * itself. Arguments are applied to the found text as format specifiers.
 */
package uk.sytezo.hermes.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** Translation: custom over server suggestion over the game's language, then the key; formatting. */
class TranslationEngineTest {
    @Test
    void customBeatsServerBeatsGameLanguage() {
        TranslationEngine engine = TranslationEngine.getInstance();
        assertEquals("Jump", engine.translate("key.jump"));
        engine.addServerSuggestion("key.jump", "Hop");
        // A server suggestion overrides the game's Jump.
        assertEquals("Hop", engine.translate("key.jump"));
        engine.addCustomTranslation("key.jump", "Leap");
        assertEquals("Leap", engine.translate("key.jump"));
        // Clearing removes only suggestions, so the custom Leap still wins.
        engine.clearServerSuggestions();
        assertEquals("Leap", engine.translate("key.jump"));

        engine.addServerSuggestion("key.sneak", "Crouch");
        assertEquals("Crouch", engine.translate("key.sneak"));
        engine.clearServerSuggestions();
        // With no suggestion left, sneak falls back to the game's Sneak.
        assertEquals("Sneak", engine.translate("key.sneak"));
    }

    @Test
    void formatsArgumentsAndFallsBackToTheKey() {
        TranslationEngine engine = TranslationEngine.getInstance();
        engine.addCustomTranslation("hermes.test.greet", "Hi %s, %d keys");
        // %s and %d are filled in order, so 'Ann' and 3 give 'Hi Ann, 3 keys'.
        assertEquals("Hi Ann, 3 keys", engine.translate("hermes.test.greet", "Ann", 3));
        // With no arguments the text comes back with its placeholders as written.
        assertEquals("Hi %s, %d keys", engine.translate("hermes.test.greet"));
        engine.addServerSuggestion("hermes.test.count", "%d bound");
        // Server suggestions are formatted too: 4 with '%d bound' gives '4 bound'.
        assertEquals("4 bound", engine.translate("hermes.test.count", 4));
        // An unknown key returns itself, and hasTranslation reports false for it.
        assertEquals("no.such.key", engine.translate("no.such.key"));
        assertFalse(engine.hasTranslation("no.such.key"));
    }
}
