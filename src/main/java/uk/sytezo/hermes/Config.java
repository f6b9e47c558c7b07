/*
 * Builds the Forge config spec for two boolean switches, both defaulting to true. Each value is
 * defined on one shared builder, and SPEC is built from it afterwards, so the order of the static
 * fields matters.
 */
package uk.sytezo.hermes;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Hermes common config, kept in config/hermes-common.toml.
 */
public final class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue SHOW_MODIFIERS = BUILDER
            .comment("Show the modifier keys of each binding in the key details panel.")
            .define("showModifiers", true);

    public static final ForgeConfigSpec.BooleanValue REPLACE_VANILLA_CONTROLS = BUILDER
            .comment("Open Hermes in place of the game's Controls screen.")
            .define("replaceVanillaControls", true);

    /**
     * Must stay below every define call, since a value defined after build would not be part of
     * SPEC.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    private Config() {
    }
}
