package uk.sytezo.hermes.util;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.EnumSet;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.settings.KeyModifier;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.hermes.keybind.ModifierSet;

/**
 * Utility for key code translation and display with multi-modifier support
 * and mouse button handling
 */
public class InputUtil {

    // Special codes
    public static final int MODIFIER_ONLY_KEYCODE = -2;
    /**
     * Mouse buttons share the keyboard code space as 1000 + button. For example, button 3 is
     * stored as 1003. Only 1000 through 1007 count as mouse codes.
     */
    public static final int MOUSE_BUTTON_OFFSET = 1000; // Mouse buttons are offset by 1000

    /**
     * Get the display name for a key code
     * Handles GLFW keys, mouse buttons (offset by 1000), and special cases
     * 
     * @param keyCode The GLFW key code or mouse button code (1000+)
     * @return The display name
     */
    public static String getKeyName(int keyCode) {
        // Each special code is checked before glfwGetKeyName so it never gets a layout name.
        if (keyCode == GLFW.GLFW_KEY_UNKNOWN) {
            return "NONE";
        }
        
        if (keyCode == MODIFIER_ONLY_KEYCODE) {
            return "MODIFIER";
        }
        
        // NumPad keys
        if (keyCode >= GLFW.GLFW_KEY_KP_0 && keyCode <= GLFW.GLFW_KEY_KP_9) {
            // Keypad digits become NUM0 through NUM9 by their distance from KP_0, so KP_7 becomes
            // NUM7.
            return "NUM" + (keyCode - GLFW.GLFW_KEY_KP_0);
        }
        if (keyCode == GLFW.GLFW_KEY_KP_DECIMAL) {
            return "NUM.";
        }
        if (keyCode == GLFW.GLFW_KEY_KP_DIVIDE) {
            return "NUM/";
        }
        if (keyCode == GLFW.GLFW_KEY_KP_MULTIPLY) {
            return "NUM*";
        }
        if (keyCode == GLFW.GLFW_KEY_KP_SUBTRACT) {
            return "NUM-";
        }
        if (keyCode == GLFW.GLFW_KEY_KP_ADD) {
            return "NUM+";
        }
        if (keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            return "NUM ENTER";
        }
        if (keyCode == GLFW.GLFW_KEY_KP_EQUAL) {
            return "NUM=";
        }
        
        // Try to get GLFW key name first
        String name = GLFW.glfwGetKeyName(keyCode, -1);
        // A layout-dependent printable name takes precedence, so on non-QWERTY layouts letters
        // show as the user's actual key. Keys without a printable name fall through to the fixed
        // names below.
        if (name != null) {
            return name.toUpperCase();
        }
        
        // Special cases
        return switch (keyCode) {
            case GLFW.GLFW_KEY_SPACE -> "SPACE";
            case GLFW.GLFW_KEY_ENTER -> "ENTER";
            case GLFW.GLFW_KEY_TAB -> "TAB";
            case GLFW.GLFW_KEY_BACKSPACE -> "BACKSPACE";
            case GLFW.GLFW_KEY_DELETE -> "DELETE";
            case GLFW.GLFW_KEY_HOME -> "HOME";
            case GLFW.GLFW_KEY_END -> "END";
            case GLFW.GLFW_KEY_PAGE_UP -> "PAGE UP";
            case GLFW.GLFW_KEY_PAGE_DOWN -> "PAGE DOWN";
            case GLFW.GLFW_KEY_UP -> "UP";
            case GLFW.GLFW_KEY_DOWN -> "DOWN";
            case GLFW.GLFW_KEY_LEFT -> "LEFT";
            case GLFW.GLFW_KEY_RIGHT -> "RIGHT";
            case GLFW.GLFW_KEY_ESCAPE -> "ESC";
            
            // Modifier keys
            case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> "SHIFT";
            case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> "CTRL";
            case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> "ALT";
            case GLFW.GLFW_KEY_LEFT_SUPER, GLFW.GLFW_KEY_RIGHT_SUPER -> "SUPER";
            
            // Lock keys
            case GLFW.GLFW_KEY_CAPS_LOCK -> "CAPS LOCK";
            
            // Function keys
            case GLFW.GLFW_KEY_F1 -> "F1";
            case GLFW.GLFW_KEY_F2 -> "F2";
            case GLFW.GLFW_KEY_F3 -> "F3";
            case GLFW.GLFW_KEY_F4 -> "F4";
            case GLFW.GLFW_KEY_F5 -> "F5";
            case GLFW.GLFW_KEY_F6 -> "F6";
            case GLFW.GLFW_KEY_F7 -> "F7";
            case GLFW.GLFW_KEY_F8 -> "F8";
            case GLFW.GLFW_KEY_F9 -> "F9";
            case GLFW.GLFW_KEY_F10 -> "F10";
            case GLFW.GLFW_KEY_F11 -> "F11";
            case GLFW.GLFW_KEY_F12 -> "F12";
            case GLFW.GLFW_KEY_F13 -> "F13";
            case GLFW.GLFW_KEY_F14 -> "F14";
            case GLFW.GLFW_KEY_F15 -> "F15";
            case GLFW.GLFW_KEY_F16 -> "F16";
            case GLFW.GLFW_KEY_F17 -> "F17";
            case GLFW.GLFW_KEY_F18 -> "F18";
            case GLFW.GLFW_KEY_F19 -> "F19";
            case GLFW.GLFW_KEY_F20 -> "F20";
            case GLFW.GLFW_KEY_F21 -> "F21";
            case GLFW.GLFW_KEY_F22 -> "F22";
            case GLFW.GLFW_KEY_F23 -> "F23";
            case GLFW.GLFW_KEY_F24 -> "F24";
            
            default -> {
                // Check if it's a mouse button code (offset by 1000)
                if (isMouseButtonCode(keyCode)) {
                    yield getMouseButtonName(keyCode - MOUSE_BUTTON_OFFSET);
                }
                // Any code not matched above, including negatives other than the two special ones,
                // is shown as KEY_ plus its number.
                yield "KEY_" + keyCode;
            }
        };
    }

    /**
     * Get the display name for a GLFW mouse button code
     * 
     * @param glfwButton The GLFW mouse button code (0-7)
     * @return The display name (MOUSE_L, MOUSE_R, etc.)
     */
    public static String getMouseButtonName(int glfwButton) {
        return switch (glfwButton) {
            case 0 -> "MOUSE_L";
            case 1 -> "MOUSE_R";
            case 2 -> "MOUSE_M";
            case 3 -> "MOUSE_4";
            case 4 -> "MOUSE_5";
            case 5 -> "MOUSE 6";
            case 6 -> "MOUSE 7";
            case 7 -> "MOUSE 8";
            // Beyond 7 the label is the one-based number, so button 9 reads MOUSE 10. Note that
            // labels 4 and 5 use an underscore while 6 to 8 use a space.
            default -> "MOUSE " + (glfwButton + 1); // Extra buttons beyond 7
        };
    }

    /**
     * Check if a key code is offset for mouse buttons
     * @param keyCode The key code to check
     * @return true if this is a mouse button code, false otherwise
     */
    public static boolean isMouseButtonCode(int keyCode) {
        // The upper bound is exclusive at 1008, so codes from 1008 upward are treated as ordinary
        // keys.
        return keyCode >= MOUSE_BUTTON_OFFSET && keyCode < (MOUSE_BUTTON_OFFSET + 8);
    }

    /**
     * Convert a GLFW mouse button to our offset key code format
     * @param glfwMouseButton The GLFW mouse button (0-7)
     * @return The offset key code (1000-1007)
     */
    public static int mouseButtonToKeyCode(int glfwMouseButton) {
        // No range check is made here. A button of 8 or more produces a code that
        // isMouseButtonCode rejects.
        return MOUSE_BUTTON_OFFSET + glfwMouseButton;
    }

    /**
     * Convert our offset mouse button code back to GLFW format
     * @param keyCode The offset key code (1000-1007)
     * @return The GLFW mouse button (0-7), or -1 if not a mouse button
     */
    public static int keyCodeToMouseButton(int keyCode) {
        if (isMouseButtonCode(keyCode)) {
            return keyCode - MOUSE_BUTTON_OFFSET;
        }
        return -1;
    }

    /**
     * Convert an InputConstants.Key object into the unified key code format
     * 
     * @param key The InputConstants.Key object
     * @return The key code in our unified format (GLFW constants or MOUSE_BUTTON_OFFSET + button), or -1 if unknown
     */
    public static int fromInputConstantsKey(InputConstants.Key key) {
        // Returns -1 for null, typeless or unknown keys, so callers test for -1 rather than
        // GLFW_KEY_UNKNOWN.
        if (key == null || key.m_84868_() == null) {
            return -1;
        }
        
        int value = key.m_84873_();
        if (value == GLFW.GLFW_KEY_UNKNOWN) {
            return -1;
        }
        
        // Only MOUSE-type keys are shifted into the 1000 range; all other types keep their raw
        // value.
        if (key.m_84868_() == InputConstants.Type.MOUSE) {
            // Convert mouse button to offset format for storage
            return mouseButtonToKeyCode(value);
        }
        
        // Return keyboard key as-is
        return value;
    }

    /**
     * Get a friendly display string for a key combination
     *
     * @param keyCode The GLFW key code or mouse button code (1000+)
     * @param modifier The activation modifier
     * @return The display string
     */
    public static String getKeyDisplayString(int keyCode, KeyModifier modifier) {
        StringBuilder sb = new StringBuilder();

        // With NONE, the key name is shown without a prefix, e.g. "E" rather than "NONE + E".
        if (modifier != KeyModifier.NONE) {
            sb.append(modifier.toString()).append(" + ");
        }

        sb.append(getKeyName(keyCode));

        return sb.toString();
    }
    
    /**
     * Get a friendly display string for a key combination with multiple modifiers
     * Handles MODIFIER_ONLY_KEYCODE and mouse buttons
     * 
     * @param keyCode The key code (MODIFIER_ONLY_KEYCODE, GLFW key code, or mouse button code)
     * @param modifierSet The modifier set
     * @return The display string
     */
    public static String getKeyDisplayString(int keyCode, ModifierSet modifierSet) {
        // A modifier-only binding has no key name of its own. With no modifiers it reads NONE;
        // otherwise it is just the modifier set, e.g. "CTRL" and not "CTRL + MODIFIER".
        if (keyCode == MODIFIER_ONLY_KEYCODE) {
            // Modifier-only binding
            return modifierSet != null && !modifierSet.isEmpty() 
                ? modifierSet.toString() 
                : "NONE";
        }
        
        StringBuilder sb = new StringBuilder();
        
        if (modifierSet != null && !modifierSet.isEmpty()) {
            sb.append(modifierSet.toString()).append(" + ");
        }
        
        sb.append(getKeyName(keyCode));
        
        return sb.toString();
    }

    /**
     * Check if a key code represents a modifier key
     * Only checks GLFW modifier keys, mouse buttons are never modifiers
     * @param keyCode The key code to check
     * @return true if this is a modifier key
     */
    public static boolean isModifierKey(int keyCode) {
        // Mouse buttons are never modifiers
        if (isMouseButtonCode(keyCode)) {
            return false;
        }
        
        return keyCode == GLFW.GLFW_KEY_LEFT_SHIFT ||
               keyCode == GLFW.GLFW_KEY_RIGHT_SHIFT ||
               keyCode == GLFW.GLFW_KEY_LEFT_CONTROL ||
               keyCode == GLFW.GLFW_KEY_RIGHT_CONTROL ||
               keyCode == GLFW.GLFW_KEY_LEFT_ALT ||
               keyCode == GLFW.GLFW_KEY_RIGHT_ALT ||
               keyCode == GLFW.GLFW_KEY_LEFT_SUPER ||
               keyCode == GLFW.GLFW_KEY_RIGHT_SUPER;
    }
    
    /**
     * Normalize a key code for binding when modifiers are selected
     * Converts modifier-only keys into MODIFIER_ONLY_KEYCODE
     * Mouse buttons are never converted
     * 
     * @param keyCode The captured key code
     * @param modifierSet The selected modifier set
     * @return Normalized key code (MODIFIER_ONLY_KEYCODE or actual key)
     */
    public static int normalizeKeyCodeForBinding(int keyCode, ModifierSet modifierSet) {
        // If modifiers are selected and the key is a modifier, this is a modifier-only binding
        if (!modifierSet.isEmpty() && isModifierKey(keyCode)) {
            return MODIFIER_ONLY_KEYCODE;
        }
        
        // Otherwise, return the key code as-is
        return keyCode;
    }
    
    /**
     * Normalize a key code for comparison
     * Treats left/right variants as equivalent for matching
     * Mouse buttons are treated as unique (no left/right variants)
     * Examples: LEFT_CTRL and RIGHT_CTRL match, but MOUSE_L and MOUSE_R don't
     * 
     * @param keyCode The key code to normalize
     * @return Normalized key code for comparison
     */
    public static int normalizeKeyCodeForComparison(int keyCode) {
        // Mouse buttons are unique - no left/right variants
        if (isMouseButtonCode(keyCode)) {
            return keyCode;
        }
        
        // Normalize modifier keys to their left variant for comparison
        switch (keyCode) {
            case GLFW.GLFW_KEY_LEFT_SHIFT:
            case GLFW.GLFW_KEY_RIGHT_SHIFT:
                return GLFW.GLFW_KEY_LEFT_SHIFT;
            case GLFW.GLFW_KEY_LEFT_CONTROL:
            case GLFW.GLFW_KEY_RIGHT_CONTROL:
                return GLFW.GLFW_KEY_LEFT_CONTROL;
            case GLFW.GLFW_KEY_LEFT_ALT:
            case GLFW.GLFW_KEY_RIGHT_ALT:
                return GLFW.GLFW_KEY_LEFT_ALT;
            case GLFW.GLFW_KEY_LEFT_SUPER:
            case GLFW.GLFW_KEY_RIGHT_SUPER:
                return GLFW.GLFW_KEY_LEFT_SUPER;
            default:
                return keyCode;
        }
    }

    /**
     * Check if a key code represents a letter key (A-Z)
     * Only works for keyboard keys, mouse buttons are not letters
     * @param keyCode The key code to check
     * @return true if this is a letter key
     */
    public static boolean isLetterKey(int keyCode) {
        // This relies on GLFW giving A through Z and 0 through 9 contiguous codes. Keypad digits
        // are not counted as number keys.
        return keyCode >= GLFW.GLFW_KEY_A && keyCode <= GLFW.GLFW_KEY_Z;
    }

    /**
     * Check if a key code represents a number key (0-9)
     * Only works for keyboard keys, mouse buttons are not numbers
     * @param keyCode The key code to check
     * @return true if this is a number key
     */
    public static boolean isNumberKey(int keyCode) {
        return keyCode >= GLFW.GLFW_KEY_0 && keyCode <= GLFW.GLFW_KEY_9;
    }

    /**
     * Check if a key code represents an alphanumeric key (A-Z or 0-9)
     * @param keyCode The key code to check
     * @return true if this is an alphanumeric key
     */
    public static boolean isLetterOrNumberKey(int keyCode) {
        return isLetterKey(keyCode) || isNumberKey(keyCode);
    }

    /**
     * Convert GLFW key code to Minecraft InputConstants key
     * The key code is returned unchanged
     * @param glfwKey GLFW key code
     * @return Minecraft compatible key code
     */
    public static int glfwToMinecraftKey(int glfwKey) {
        return glfwKey;
    }

    /**
     * Get the current activation modifier based on pressed modifier keys
     * Only a single Forge modifier is returned.
     * DEPRECATED: Use getCurrentModifierSet() for multi-modifier support
     * 
     * @return The Forge modifier for the current modifier set
     */
    @Deprecated
    public static KeyModifier getCurrentModifier() {
        // The set is collapsed to one Forge modifier, so combinations such as CTRL+SHIFT cannot be
        // fully represented.
        return getCurrentModifierSet().toForgeModifier();
    }
    
    /**
     * Get the current active modifier set
     * Supports multiple simultaneous modifiers: CTRL, ALT, SHIFT
     * CMD/SUPER is not included
     * 
     * @return The set of currently active modifiers
     */
    public static ModifierSet getCurrentModifierSet() {
        Minecraft mc = Minecraft.m_91087_();
        // Without a window, such as during early startup, an empty set is returned instead of
        // polling GLFW.
        if (mc.m_91268_() == null) {
            return new ModifierSet();
        }
        long window = mc.m_91268_().m_85439_();
        
        // Each modifier counts as held if either its left or its right key is down. SUPER is not
        // polled at all.
        boolean ctrl = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS ||
                      GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
        boolean alt = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_ALT) == GLFW.GLFW_PRESS ||
                     GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_ALT) == GLFW.GLFW_PRESS;
        boolean shift = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS ||
                       GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
        
        // Build the modifier set from pressed keys
        EnumSet<ModifierSet.Modifier> mods = EnumSet.noneOf(ModifierSet.Modifier.class);
        if (ctrl) mods.add(ModifierSet.Modifier.CONTROL);
        if (alt) mods.add(ModifierSet.Modifier.ALT);
        if (shift) mods.add(ModifierSet.Modifier.SHIFT);
        
        return new ModifierSet(mods);
    }
}
