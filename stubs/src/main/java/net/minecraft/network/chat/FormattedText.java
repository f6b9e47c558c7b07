// Stand-in for the game's FormattedText (Minecraft is not available here): text with a plain string form.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
