// Stand-in for the game's window (Minecraft is not available here); no real window is ever created.
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle;

    public Window(long handle) {
        this.handle = handle;
    }

    /** getWindow(): the GLFW window handle. */
    public long m_85439_() {
        return handle;
    }
}
