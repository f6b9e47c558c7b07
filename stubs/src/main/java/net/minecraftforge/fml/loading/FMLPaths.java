// Stand-in for Forge's FMLPaths (Forge is not available here): the config folder inside the game folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Minecraft.m_91087_().f_91069_.toPath().resolve("config");
    }
}
