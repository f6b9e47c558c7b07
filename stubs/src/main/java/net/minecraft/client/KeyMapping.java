// Stand-in for the game's KeyMapping with Forge's additions (Minecraft and Forge are not available here).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private final KeyModifier defaultModifier = KeyModifier.NONE;
    private InputConstants.Key key;
    private KeyModifier modifier = KeyModifier.NONE;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /**
     * Unlike the game's constructor, this one adds the mapping to no static lookup or category
     * set. click therefore finds mappings only through the options array.
     */
    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = defaultKey;
    }

    /** Called by the game when a key is pressed with no screen open: every mapping on that key is clicked. */
    public static void click(InputConstants.Key pressed) {
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.f_92059_) {
            if (mapping.key == pressed) {
                mapping.clickCount++;
            }
        }
    }

    /** consumeClick(). */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** getName(). */
    public String m_90860_() {
        return name;
    }

    /** getCategory(). */
    public String m_90858_() {
        return category;
    }

    /** getTranslatedKeyMessage(). */
    public Component m_90863_() {
        return Component.m_237113_(modifier.getCombinedName(key.getDisplayName().getString()));
    }

    /** setKey(key). */
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    /** isDefault(): key and modifier. */
    public boolean m_90864_() {
        return key == defaultKey && modifier == defaultModifier;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public KeyModifier getKeyModifier() {
        return modifier;
    }

    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }

    public void setToDefault() {
        setKeyModifierAndCode(defaultModifier, defaultKey);
    }
}
