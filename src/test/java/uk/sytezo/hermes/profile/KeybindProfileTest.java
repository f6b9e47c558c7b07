/*
 * Checks profile JSON. A profile survives a write to text and a read back, with name, default flag
 * and each keybind's code, modifier and conflict flag intact. A file written without isDefault or
 * hasConflict still loads, and those flags read as false.
 */
package uk.sytezo.hermes.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

/** Profile JSON: a round trip, and older files without isDefault or hasConflict. */
class KeybindProfileTest {
    @Test
    void jsonRoundTripKeepsEverything() {
        KeybindProfile profile = new KeybindProfile("Work", true);
        // The arguments are key code, Forge modifier name as text, and conflict flag, as the
        // getters below read them.
        profile.setKeybind("key.jump", new KeybindProfile.ProfileKeybindData(71, "CONTROL", true));
        profile.setKeybind("key.attack", new KeybindProfile.ProfileKeybindData(1000, "NONE", false));

        // Goes through the JSON text and a parse, so the check covers what a saved file holds and
        // not just the object in memory.
        KeybindProfile back = KeybindProfile.fromJson(JsonParser.parseString(profile.toJson().toString()).getAsJsonObject());
        assertEquals("Work", back.getName());
        assertTrue(back.isDefault());
        assertEquals(2, back.getKeybinds().size());
        KeybindProfile.ProfileKeybindData jump = back.getKeybind("key.jump");
        assertEquals(71, jump.getKeyCode());
        assertEquals("CONTROL", jump.getModifier());
        assertTrue(jump.hasConflict());
        assertEquals(1000, back.getKeybind("key.attack").getKeyCode());
    }

    @Test
    void missingFlagsReadAsFalse() {
        // A file with neither isDefault nor a per-keybind hasConflict field.
        String json = "{\"name\": \"Old\", \"keybinds\": {\"key.jump\": {\"keyCode\": 32, \"modifier\": \"NONE\"}}}";
        KeybindProfile profile = KeybindProfile.fromJson(JsonParser.parseString(json).getAsJsonObject());
        assertFalse(profile.isDefault());
        assertFalse(profile.getKeybind("key.jump").hasConflict());
        assertEquals(32, profile.getKeybind("key.jump").getKeyCode());
    }
}
