// Stand-in for the game's InputConstants (Minecraft is not available here): keys by type and code.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    /** UNKNOWN: the unbound key. */
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(GLFW.GLFW_KEY_UNKNOWN);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        /** getOrCreate(code). */
        public Key m_84895_(int code) {
            return keys.computeIfAbsent(code, c -> new Key(prefix + "." + name(c), this, c));
        }

        private String name(int code) {
            if (this == MOUSE) {
                return switch (code) {
                    case 0 -> "left";
                    case 1 -> "right";
                    case 2 -> "middle";
                    default -> String.valueOf(code + 1);
                };
            }
            // Only the keys below get the game's word names. Other printable keys use their
            // lower-case character ("key.keyboard.'" where the game uses
            // "key.keyboard.apostrophe"). Others use their number: escape gives
            // "key.keyboard.256", where the game uses "key.keyboard.escape".
            return switch (code) {
                case GLFW.GLFW_KEY_UNKNOWN -> "unknown";
                case GLFW.GLFW_KEY_SPACE -> "space";
                case GLFW.GLFW_KEY_TAB -> "tab";
                case GLFW.GLFW_KEY_LEFT_SHIFT -> "left.shift";
                case GLFW.GLFW_KEY_LEFT_CONTROL -> "left.control";
                case GLFW.GLFW_KEY_SLASH -> "slash";
                default -> code >= GLFW.GLFW_KEY_F1 && code <= GLFW.GLFW_KEY_F25 ? "f" + (code - GLFW.GLFW_KEY_F1 + 1)
                        : code >= 32 && code < 128 ? String.valueOf((char) Character.toLowerCase(code)) : String.valueOf(code);
            };
        }
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        /** getValue(). */
        public int m_84873_() {
            return value;
        }

        /** getType(). */
        public Type m_84868_() {
            return type;
        }

        public String getName() {
            return name;
        }

        /** getDisplayName(): the keyboard's own name for printable keys, else the translated name. */
        public Component getDisplayName() {
            String glfwName = type == Type.KEYSYM && value != GLFW.GLFW_KEY_UNKNOWN ? GLFW.glfwGetKeyName(value, -1) : null;
            return glfwName != null ? Component.m_237113_(glfwName.toUpperCase()) : Component.m_237115_(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
