package uk.sytezo.hermes;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraftforge.client.settings.KeyModifier;

import uk.sytezo.hermes.ui.premiere.RebindController;

/**
 * Starts the game stand-in with the mod loaded, as its start command does, and drives it with typed commands.
 */
public final class GameHarness {
    /**
     * Fully qualified class names, compared with what screen() prints.
     */
    public static final String HERMES = "uk.sytezo.hermes.ui.HermesSettingsScreen";
    public static final String HUB = "uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen";

    /** A string drawn in the last frame, at GUI position x, y. */
    public record Drawn(int x, int y, String text) {
        /**
         * Treats each code point as 6 pixels wide, so the middle lies 3 pixels per code point in.
         * For "Hermes" that is x + 18.
         */
        public int cx() {
            return x + 3 * text.codePointCount(0, text.length());
        }

        /**
         * Four pixels below the top, taken as the middle of the text line.
         */
        public int cy() {
            return y + 4;
        }
    }

    private final Main game;

    private GameHarness(Main game) {
        this.game = game;
    }

    /** Starts the game in dir; a non-null config is written to config/hermes-common.toml first. */
    public static GameHarness start(Path dir, String config) throws IOException {
        if (config != null) {
            // Same file the mod's spec is kept in. It is written before start so the game loads
            // these values and not the defaults.
            Path file = dir.resolve("config").resolve("hermes-common.toml");
            Files.createDirectories(file.getParent());
            Files.writeString(file, config);
        }
        return new GameHarness(Main.start(dir.toFile()));
    }

    public static GameHarness start(Path dir) throws IOException {
        return start(dir, null);
    }

    public Minecraft mc() {
        return game.minecraft();
    }

    /** Runs typed commands and returns what they print. */
    public String run(String... commands) {
        StringBuilder out = new StringBuilder();
        for (String command : commands) {
            out.append(game.run(command));
        }
        return out.toString();
    }

    public String screen() {
        return run("screen").trim();
    }

    /** Renders a frame and returns the strings drawn. */
    public List<Drawn> text() {
        List<Drawn> drawn = new ArrayList<>();
        // Only lines of the form "x y text" count. The limit of 3 keeps spaces inside the text.
        // Non-numeric x or y throws NumberFormatException.
        for (String line : run("text").split("\n")) {
            String[] part = line.split(" ", 3);
            if (part.length == 3) {
                drawn.add(new Drawn(Integer.parseInt(part[0]), Integer.parseInt(part[1]), part[2]));
            }
        }
        return drawn;
    }

    public List<String> strings() {
        return text().stream().map(Drawn::text).toList();
    }

    public Drawn find(String text) {
        // Only the first match counts. On failure the message lists every drawn string.
        return text().stream().filter(d -> d.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("Not drawn: " + text + "\n" + strings()));
    }

    /** Clicks the middle of a drawn string (a button's label, a key's label). */
    public void click(String text) {
        Drawn d = find(text);
        run("click " + d.cx() + " " + d.cy());
    }

    /** Clicks the command list row showing this command, with the mouse button given. */
    public void clickRow(String command, int button) {
        // x 40 is taken to be inside the command list. Only the row's y comes from the drawn name.
        run("click 40 " + find(command).cy() + " " + button);
    }

    /** The game's key mappings as typed command `keys` prints them: name -> "key modifier". */
    public Map<String, String> keys() {
        Map<String, String> keys = new HashMap<>();
        for (String line : run("keys").split("\n")) {
            // The limit of 2 keeps "key modifier" as one value. Every printed line must contain a
            // space, or part[1] throws.
            String[] part = line.split(" ", 2);
            keys.put(part[0], part[1]);
        }
        return keys;
    }

    public KeyMapping mapping(String name) {
        // Matched by mapping name. An unknown name throws NoSuchElementException.
        return Arrays.stream(mc().f_91066_.f_92059_).filter(m -> m.m_90860_().equals(name)).findFirst().orElseThrow();
    }

    /** Binds a game key mapping as another mod or the game's own Controls screen would. */
    public void bind(String name, int glfwKey) {
        // KeyModifier.NONE, so any earlier modifier on the mapping is dropped.
        mapping(name).setKeyModifierAndCode(KeyModifier.NONE, InputConstants.Type.KEYSYM.m_84895_(glfwKey));
    }

    /** Closes any screen, moves the mouse to 0 0, ends a key capture and puts every key mapping back to its default. */
    public void reset() {
        // Only game state is reset here. Hermes' own singletons keep whatever they built.
        mc().m_91152_(null);
        run("scroll 0 0 0");
        RebindController.getInstance().cancelCapture();
        for (KeyMapping m : mc().f_91066_.f_92059_) {
            m.setToDefault();
        }
    }

    /** Opens Hermes the way a player does: K with no screen open, then a tick. */
    public void openHermes() {
        // Both commands go in one run call. Callers read the screen straight after, with no
        // further tick.
        run("key K", "tick");
    }
}
