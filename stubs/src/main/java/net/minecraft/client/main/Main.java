// Stand-in for the game's start (Minecraft and Forge are not available here): loads each mod named by a
// META-INF/mods.toml on the class path as Forge would, then takes typed commands, one a line, from standard input.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.ControlsScreen;
import net.minecraft.locale.Language;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

import uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen;

public final class Main {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final int GUI_SCALE = 2;
    private final Minecraft minecraft;
    private final IEventBus modBus = new IEventBus();
    private int mouseX;
    private int mouseY;

    private Main(File gameDirectory) {
        this.minecraft = new Minecraft(gameDirectory);
    }

    public static void main(String[] args) throws IOException {
        // The game folder is the first argument, or "run"; the game takes it from its --gameDir
        // option.
        Main game = start(new File(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                // Input comes only from these typed lines, not from a window.
                System.out.print(game.run(line));
            } catch (RuntimeException e) {
                LOGGER.error("Command failed: {}", line, e);
            }
            System.out.flush();
        }
    }

    /** Starts the game in the folder and loads every mod on the class path. */
    public static Main start(File gameDirectory) {
        // The game stops if GLFW cannot start; this stub only logs and goes on.
        if (!GLFW.glfwInit()) {
            LOGGER.warn("GLFW could not start; key names fall back to codes");
        }
        gameDirectory.mkdirs();
        Main game = new Main(gameDirectory);
        game.loadMods();
        return game;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    private void loadMods() {
        try {
            List<String> ids = new ArrayList<>();
            List<Class<?>> classes = new ArrayList<>();
            // Mods are constructed one at a time in class path order; Forge orders them by their
            // declared dependencies.
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    List<Config> mods = new TomlParser().parse(reader).get("mods");
                    mods.forEach(mod -> ids.add(mod.get("modId")));
                }
                String root = url.toString().substring(0, url.toString().length() - "META-INF/mods.toml".length());
                classes.addAll(scan(URI.create(root)));
            }
            Language.m_128107_().load(ids);
            for (String id : ids) {
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod != null && mod.value().equals(id)) {
                        ModLoadingContext.get().setActiveModId(id);
                        type.getDeclaredConstructor().newInstance();
                        LOGGER.info("Constructed mod {} ({})", id, type.getName());
                    }
                }
                for (Class<?> type : classes) {
                    Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                    if (sub != null && sub.modid().equals(id) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                        (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                    }
                }
            }
            modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
            modBus.post(new FMLClientSetupEvent());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load mods", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<Class<?>> scan(URI root) throws IOException {
        Path base = root.getScheme().equals("jar")
                ? FileSystems.newFileSystem(URI.create(root.toString().replace("!/", "")), Map.of()).getPath("/")
                : Path.of(root);
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(base)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = base.relativize(file).toString().replace(File.separatorChar, '.').replace('/', '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Main.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    LOGGER.debug("Skipped {}", name);
                }
            }
        }
        return classes;
    }

    /** Runs one typed command, then draws a frame nobody sees while a screen is open, and returns what it prints. */
    public String run(String line) {
        String[] w = line.trim().split("\\s+");
        Screen screen = minecraft.f_91080_;
        StringBuilder out = new StringBuilder();
        try {
            switch (w[0]) {
                case "" -> {
                }
                case "key" -> {
                    int code = w[1].matches("-?\\d+") ? Integer.parseInt(w[1]) : GLFW.class.getField("GLFW_KEY_" + w[1].toUpperCase()).getInt(null);
                    if (screen == null) {
                        KeyMapping.click(InputConstants.Type.KEYSYM.m_84895_(code));
                    } else {
                        screen.m_7933_(code, 0, 0);
                        if (minecraft.f_91080_ != null) {
                            minecraft.f_91080_.m_7920_(code, 0, 0);
                        }
                    }
                }
                case "type" -> {
                    for (char c : line.trim().substring(4).trim().toCharArray()) {
                        if (minecraft.f_91080_ != null) {
                            minecraft.f_91080_.m_5534_(c, 0);
                        }
                    }
                }
                case "click" -> {
                    moveMouse(w[1], w[2]);
                    int button = w.length > 3 ? Integer.parseInt(w[3]) : 0;
                    if (screen != null) {
                        screen.m_6375_(mouseX, mouseY, button);
                    }
                    if (minecraft.f_91080_ != null) {
                        minecraft.f_91080_.m_6348_(mouseX, mouseY, button);
                    }
                }
                case "drag" -> {
                    int x1 = Integer.parseInt(w[1]);
                    int y1 = Integer.parseInt(w[2]);
                    moveMouse(w[3], w[4]);
                    if (screen != null) {
                        // One press, a single drag event and a release; the game sends a drag
                        // event for each mouse move.
                        screen.m_6375_(x1, y1, 0);
                        screen.m_7979_(mouseX, mouseY, 0, mouseX - x1, mouseY - y1);
                        screen.m_6348_(mouseX, mouseY, 0);
                    }
                }
                case "scroll" -> {
                    moveMouse(w[1], w[2]);
                    if (screen != null) {
                        screen.m_6050_(mouseX, mouseY, Double.parseDouble(w[3]));
                    }
                }
                case "tick" -> {
                    for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                        minecraft.tick();
                    }
                }
                case "controls" -> minecraft.m_91152_(new ControlsScreen(screen, minecraft.f_91066_));
                case "hub" -> minecraft.m_91152_(new PantheonHubScreen());
                case "open" -> minecraft.m_91152_(newScreen(Class.forName(w[1]), screen));
                case "screen" -> out.append(screen == null ? "none" : screen.getClass().getName()).append('\n');
                case "text" -> render().drawnStrings().forEach(s -> out.append(s.x()).append(' ').append(s.y()).append(' ').append(s.text()).append('\n'));
                case "shot" -> {
                    BufferedImage image = frame();
                    render(image);
                    ImageIO.write(image, "png", new File(w[1]));
                    out.append("Saved ").append(w[1]).append('\n');
                }
                case "keys" -> {
                    for (KeyMapping mapping : minecraft.f_91066_.f_92059_) {
                        out.append(mapping.m_90860_()).append(' ').append(mapping.getKey().getName()).append(' ').append(mapping.getKeyModifier()).append('\n');
                    }
                }
                case "size" -> minecraft.resize(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                default -> out.append("Unknown command: ").append(w[0]).append('\n');
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException | ReflectiveOperationException | IOException e) {
            out.append("Bad command: ").append(line.trim()).append(" (").append(e).append(")\n");
        }
        if (minecraft.f_91080_ != null) {
            render(); // the game draws a frame between one input and the next
        }
        return out.toString();
    }

    private void moveMouse(String x, String y) {
        mouseX = Integer.parseInt(x);
        mouseY = Integer.parseInt(y);
    }

    private static Screen newScreen(Class<?> type, Screen parent) throws ReflectiveOperationException {
        try {
            Constructor<?> withParent = type.getConstructor(Screen.class);
            return (Screen) withParent.newInstance(parent);
        } catch (NoSuchMethodException e) {
            return (Screen) type.getConstructor().newInstance();
        }
    }

    private BufferedImage frame() {
        // GUI scale is fixed at 2 here; the game derives it from its options and the window size.
        return new BufferedImage(minecraft.guiWidth() * GUI_SCALE, minecraft.guiHeight() * GUI_SCALE, BufferedImage.TYPE_INT_RGB);
    }

    private GuiGraphics render() {
        return render(frame());
    }

    private GuiGraphics render(BufferedImage image) {
        GuiGraphics graphics = new GuiGraphics(image, minecraft.guiWidth(), minecraft.guiHeight(), GUI_SCALE);
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_88315_(graphics, mouseX, mouseY, 0f);
        }
        return graphics;
    }
}
