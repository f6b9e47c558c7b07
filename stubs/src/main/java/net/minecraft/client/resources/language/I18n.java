// Stand-in for the game's I18n (Minecraft is not available here): formatted lookups in the current language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    /** exists(key). */
    public static boolean m_118936_(String key) {
        return Language.m_128107_().has(key);
    }

    /** get(key, args). */
    public static String m_118938_(String key, Object... args) {
        String pattern = Language.m_128107_().getOrDefault(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalArgumentException e) {
            return "Format error: " + pattern;
        }
    }
}
