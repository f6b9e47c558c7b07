/*
 * Checks the InputUtil helpers that Hermes uses for its own key codes. Mouse buttons are mapped
 * into codes 1000 to 1007, and game input keys are converted into those codes. Right-hand
 * modifiers are folded onto left-hand ones for comparison, and modifier-only bindings are formed.
 * It also checks the fixed display names for special keys and combinations.
 */
package uk.sytezo.hermes.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import uk.sytezo.hermes.keybind.ModifierSet;

/** Key codes and names: mouse buttons at 1000-1007, left/right modifiers, special names. */
class InputUtilTest {
    @Test
    void mouseButtonsLiveAt1000To1007() {
        // Both ends of the mouse range are checked: 999 and 1008 fall outside it.
        assertFalse(InputUtil.isMouseButtonCode(999));
        assertTrue(InputUtil.isMouseButtonCode(1000));
        assertTrue(InputUtil.isMouseButtonCode(1007));
        assertFalse(InputUtil.isMouseButtonCode(1008));
        // Button 2 becomes 1002 and back; any code outside the range gives -1 as its button.
        assertEquals(1002, InputUtil.mouseButtonToKeyCode(2));
        assertEquals(7, InputUtil.keyCodeToMouseButton(1007));
        assertEquals(-1, InputUtil.keyCodeToMouseButton(GLFW.GLFW_KEY_A));
        // A mouse Key converts to 1000 plus its button, a keyboard Key keeps its GLFW code, and
        // the unknown key gives -1.
        assertEquals(1001, InputUtil.fromInputConstantsKey(InputConstants.Type.MOUSE.m_84895_(1)));
        assertEquals(GLFW.GLFW_KEY_1, InputUtil.fromInputConstantsKey(InputConstants.Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_1)));
        assertEquals(-1, InputUtil.fromInputConstantsKey(InputConstants.f_84822_));
    }

    @Test
    void leftAndRightModifiersCompareEqual() {
        // Right-hand modifiers compare as their left-hand twins, so bindings on either side are
        // seen as the same key.
        assertEquals(GLFW.GLFW_KEY_LEFT_SHIFT, InputUtil.normalizeKeyCodeForComparison(GLFW.GLFW_KEY_RIGHT_SHIFT));
        assertEquals(GLFW.GLFW_KEY_LEFT_CONTROL, InputUtil.normalizeKeyCodeForComparison(GLFW.GLFW_KEY_RIGHT_CONTROL));
        assertEquals(GLFW.GLFW_KEY_LEFT_ALT, InputUtil.normalizeKeyCodeForComparison(GLFW.GLFW_KEY_RIGHT_ALT));
        assertEquals(GLFW.GLFW_KEY_LEFT_SUPER, InputUtil.normalizeKeyCodeForComparison(GLFW.GLFW_KEY_RIGHT_SUPER));
        // The range check keeps mouse codes such as 1001 unchanged.
        assertEquals(1001, InputUtil.normalizeKeyCodeForComparison(1001), "mouse buttons stay apart");
        assertEquals(GLFW.GLFW_KEY_E, InputUtil.normalizeKeyCodeForComparison(GLFW.GLFW_KEY_E));
        ModifierSet ctrl = new ModifierSet(EnumSet.of(ModifierSet.Modifier.CONTROL));
        // A modifier pressed as the main key while another modifier is held makes a modifier-only
        // binding. With no modifiers held, right shift stays a plain key.
        assertEquals(InputUtil.MODIFIER_ONLY_KEYCODE, InputUtil.normalizeKeyCodeForBinding(GLFW.GLFW_KEY_RIGHT_SHIFT, ctrl));
        assertEquals(GLFW.GLFW_KEY_RIGHT_SHIFT, InputUtil.normalizeKeyCodeForBinding(GLFW.GLFW_KEY_RIGHT_SHIFT, new ModifierSet()));
    }

    @Test
    void specialKeysHaveFixedNames() {
        // Keypad keys take a NUM prefix, and both shifts show as SHIFT.
        assertEquals("NUM7", InputUtil.getKeyName(GLFW.GLFW_KEY_KP_7));
        assertEquals("NUM ENTER", InputUtil.getKeyName(GLFW.GLFW_KEY_KP_ENTER));
        assertEquals("MOUSE_L", InputUtil.getKeyName(1000));
        assertEquals("MOUSE_M", InputUtil.getKeyName(1002));
        assertEquals("MOUSE_R", InputUtil.getKeyName(1001));
        assertEquals("SPACE", InputUtil.getKeyName(GLFW.GLFW_KEY_SPACE));
        assertEquals("ESC", InputUtil.getKeyName(GLFW.GLFW_KEY_ESCAPE));
        assertEquals("SHIFT", InputUtil.getKeyName(GLFW.GLFW_KEY_RIGHT_SHIFT));
        assertEquals("F12", InputUtil.getKeyName(GLFW.GLFW_KEY_F12));
        // The unknown key, meaning unbound, is named NONE.
        assertEquals("NONE", InputUtil.getKeyName(GLFW.GLFW_KEY_UNKNOWN));
        ModifierSet ctrlAlt = new ModifierSet(EnumSet.of(ModifierSet.Modifier.ALT, ModifierSet.Modifier.CONTROL));
        // Modifiers join with "+" with CTRL before ALT; a key is appended after " + ".
        assertEquals("CTRL+ALT", InputUtil.getKeyDisplayString(InputUtil.MODIFIER_ONLY_KEYCODE, ctrlAlt));
        assertEquals("CTRL+ALT + MOUSE_M", InputUtil.getKeyDisplayString(1002, ctrlAlt));
    }
}
