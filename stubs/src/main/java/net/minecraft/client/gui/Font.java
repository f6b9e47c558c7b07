// Stand-in for the game's Font (Minecraft is not available here): fixed advance of 6 per character.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    /** lineHeight. */
    public final int f_92710_ = 9;

    /** width(String). */
    public int m_92895_(String text) {
        // Six per code point, not per-glyph widths.
        return text == null ? 0 : text.codePointCount(0, text.length()) * ADVANCE;
    }

    /** width(FormattedText). */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** width(FormattedCharSequence). */
    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.text());
    }
}
