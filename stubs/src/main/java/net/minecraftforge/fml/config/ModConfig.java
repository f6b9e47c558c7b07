// Stand-in for Forge's ModConfig (Forge is not available here).
package net.minecraftforge.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    /**
     * Forge also has SERVER, kept per world; this enum lacks it.
     */
    public enum Type {
        COMMON,
        CLIENT
    }
}
