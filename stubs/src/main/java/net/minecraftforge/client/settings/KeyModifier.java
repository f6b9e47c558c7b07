// Stand-in for Forge's KeyModifier (Forge is not available here).
package net.minecraftforge.client.settings;

public enum KeyModifier {
    /**
     * Fixed English prefixes, where Forge takes them from translation keys, with a separate one on
     * macOS.
     */
    CONTROL("Ctrl"),
    SHIFT("Shift"),
    ALT("Alt"),
    NONE(null);

    private final String prefix;

    KeyModifier(String prefix) {
        this.prefix = prefix;
    }

    /** The key's name with this modifier in front, as Forge shows it. */
    public String getCombinedName(String keyName) {
        return prefix == null ? keyName : prefix + " + " + keyName;
    }
}
