// Stand-in for the game's Options (Minecraft is not available here): the vanilla key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class Options {
    /** keyMappings: the game's own, then every one registered through RegisterKeyMappingsEvent. */
    public KeyMapping[] f_92059_;

    /**
     * Unlike the game's Options, nothing is loaded from an options file, so every mapping starts
     * on its default key.
     */
    public Options() {
        String movement = "key.categories.movement";
        String gameplay = "key.categories.gameplay";
        String inventory = "key.categories.inventory";
        String multiplayer = "key.categories.multiplayer";
        String misc = "key.categories.misc";
        KeyMapping[] hotbar = new KeyMapping[9];
        for (int i = 0; i < 9; i++) {
            hotbar[i] = new KeyMapping("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, inventory);
        }
        // The game's list also holds the save and load toolbar activator mappings, which are
        // missing here.
        KeyMapping[] base = {
            new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, gameplay),
            new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, gameplay),
            new KeyMapping("key.forward", GLFW.GLFW_KEY_W, movement),
            new KeyMapping("key.left", GLFW.GLFW_KEY_A, movement),
            new KeyMapping("key.back", GLFW.GLFW_KEY_S, movement),
            new KeyMapping("key.right", GLFW.GLFW_KEY_D, movement),
            new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, movement),
            new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, movement),
            new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, movement),
            new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, inventory),
            new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, inventory),
            new KeyMapping("key.chat", GLFW.GLFW_KEY_T, multiplayer),
            new KeyMapping("key.playerlist", GLFW.GLFW_KEY_TAB, multiplayer),
            new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, gameplay),
            new KeyMapping("key.command", GLFW.GLFW_KEY_SLASH, multiplayer),
            new KeyMapping("key.socialInteractions", GLFW.GLFW_KEY_P, multiplayer),
            new KeyMapping("key.screenshot", GLFW.GLFW_KEY_F2, misc),
            new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, misc),
            new KeyMapping("key.smoothCamera", GLFW.GLFW_KEY_UNKNOWN, misc),
            new KeyMapping("key.fullscreen", GLFW.GLFW_KEY_F11, misc),
            new KeyMapping("key.spectatorOutlines", GLFW.GLFW_KEY_UNKNOWN, misc),
            new KeyMapping("key.swapOffhand", GLFW.GLFW_KEY_F, inventory),
            new KeyMapping("key.advancements", GLFW.GLFW_KEY_L, misc),
        };
        f_92059_ = new KeyMapping[base.length + hotbar.length];
        System.arraycopy(base, 0, f_92059_, 0, base.length);
        System.arraycopy(hotbar, 0, f_92059_, base.length, hotbar.length);
    }
}
