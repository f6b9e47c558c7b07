/*
 * Builds the on-screen keyboard in a 600 by 300 area from four rows of main-block labels and
 * checks the key code behind each label. The layout adds the mouse, function, modifier, keypad and
 * arrow keys itself. Lookups go through a helper that takes repeated labels in drawing order.
 */
package uk.sytezo.hermes.ui.premiere;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import uk.sytezo.extraspecial.esc.ui.EscRect;

/** The on-screen keyboard's key codes. */
class KeyboardLayoutTest {
    /**
     * Space-separated main-block labels per row; the built keys carry upper-case labels, as the
     * "Q" and "BS" lookups show.
     */
    private static final String[] ROW1 = "` 1 2 3 4 5 6 7 8 9 0 - = bs".split(" ");
    private static final String[] ROW2 = "q w e r t y u i o p [ ] \\".split(" ");
    private static final String[] ROW3 = "a s d f g h j k l ; '".split(" ");
    private static final String[] ROW4 = "z x c v b n m , . /".split(" ");

    @Test
    void keysCarryTheirGlfwCodes() {
        List<KeyboardLayout.KeySlot> keys = KeyboardLayout.build(new EscRect(0, 0, 600, 300), ROW1, ROW2, ROW3, ROW4).keys();
        // Mouse keys use 1000 plus the GLFW button, so right is 1001 and middle is 1002.
        assertEquals(List.of(1000, 1002, 1001, 1003, 1004), codes(keys, "MOUSE_L", "MOUSE_M", "MOUSE_R", "MOUSE_4", "MOUSE_5"));
        assertEquals(List.of(GLFW.GLFW_KEY_GRAVE_ACCENT, GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_0, GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_BACKSPACE),
                codes(keys, "`", "1", "0", "=", "BS"));
        assertEquals(List.of(GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_Q, GLFW.GLFW_KEY_P, GLFW.GLFW_KEY_BACKSLASH),
                codes(keys, "TAB", "Q", "P", "\\"));
        assertEquals(List.of(GLFW.GLFW_KEY_CAPS_LOCK, GLFW.GLFW_KEY_A, GLFW.GLFW_KEY_APOSTROPHE, GLFW.GLFW_KEY_ENTER),
                codes(keys, "CAPS", "A", "'", "ENTER"));
        // The two SHIFT labels resolve in drawing order: left shift first, right shift second.
        assertEquals(List.of(GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_SLASH, GLFW.GLFW_KEY_RIGHT_SHIFT),
                codes(keys, "SHIFT", "Z", "/", "SHIFT"));
        // Each ALT and CTRL pair likewise gives the left key before the right.
        assertEquals(List.of(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_RIGHT_ALT, GLFW.GLFW_KEY_RIGHT_CONTROL),
                codes(keys, "CTRL", "ALT", "SPACE", "ALT", "CTRL"));
        assertEquals(List.of(GLFW.GLFW_KEY_F1, GLFW.GLFW_KEY_F12), codes(keys, "F1", "F12"));
        assertEquals(List.of(GLFW.GLFW_KEY_KP_7, GLFW.GLFW_KEY_KP_DIVIDE, GLFW.GLFW_KEY_KP_0, GLFW.GLFW_KEY_KP_ADD, GLFW.GLFW_KEY_UP),
                codes(keys, "NUM7", "NUM/", "NUM0", "NUM+", "↑"));
        // No key may be left without a code, for example -1 for an unknown key.
        assertTrue(keys.stream().allMatch(k -> k.keyCode() >= 0), "every key has a code");
    }

    /** The codes of the keys with these labels; a label used twice is taken in drawing order. */
    private static List<Integer> codes(List<KeyboardLayout.KeySlot> keys, String... labels) {
        // A copy is worked on so that removing found slots leaves the layout's list alone and lets
        // a repeated label find its next use.
        List<KeyboardLayout.KeySlot> left = new ArrayList<>(keys);
        List<Integer> codes = new ArrayList<>();
        for (String label : labels) {
            // A missing label fails with an AssertionError naming that label.
            KeyboardLayout.KeySlot slot = left.stream().filter(k -> k.label().equals(label)).findFirst().orElseThrow(() -> new AssertionError(label));
            left.remove(slot);
            codes.add(slot.keyCode());
        }
        return codes;
    }
}
