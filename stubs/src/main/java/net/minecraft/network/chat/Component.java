// Stand-in for the game's Component (Minecraft is not available here): literal or translatable text.
package net.minecraft.network.chat;

import net.minecraft.util.FormattedCharSequence;

public interface Component extends FormattedText {
    /** literal(text). */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    /** translatable(key), resolved through the language at read time. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }

    /** getVisualOrderText(). */
    default FormattedCharSequence m_7532_() {
        String text = getString();
        return () -> text;
    }
}
