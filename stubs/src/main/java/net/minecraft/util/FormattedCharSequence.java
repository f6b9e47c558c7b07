// Stand-in for the game's FormattedCharSequence (Minecraft is not available here): the visual-order text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();
}
