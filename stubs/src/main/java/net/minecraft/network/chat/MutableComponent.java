// Stand-in for the game's MutableComponent (Minecraft is not available here).
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    @Override
    public String getString() {
        return translatable ? Language.m_128107_().getOrDefault(text) : text;
    }

    @Override
    public String toString() {
        return getString();
    }
}
