// Stand-in for the game's Util (Minecraft is not available here): opening a file logs what was asked for.
package net.minecraft;

import com.mojang.logging.LogUtils;

import java.io.File;

public final class Util {
    private Util() {
    }

    /** getPlatform(). */
    public static OS m_137581_() {
        // This always returns LINUX, whereas the game detects the real OS.
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        /** openFile(file): there is no desktop here, so the request is logged. */
        public void m_137644_(File file) {
            LogUtils.getLogger().info("Opening file {} (exists: {})", file.getPath(), file.exists());
        }
    }
}
