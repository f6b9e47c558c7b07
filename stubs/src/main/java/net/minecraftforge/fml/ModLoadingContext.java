// Stand-in for Forge's ModLoadingContext (Forge is not available here): a registered config becomes the file
// <modid>-<type>.toml in the config folder, written with its defaults when missing and read back when present.
package net.minecraftforge.fml;

import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Set by the loader while it constructs a mod. */
    public void setActiveModId(String modId) {
        this.activeModId = modId;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String file = activeModId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
        // Loads the file at once, where Forge records the config here and loads it later.
        spec.load(FMLPaths.CONFIGDIR.get().resolve(file));
        LogUtils.getLogger().info("Registered {} config {} for {}", type, file, activeModId);
    }
}
