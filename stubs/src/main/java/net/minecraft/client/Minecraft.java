// Stand-in for the game's Minecraft class (Minecraft is not available here): one instance holding the options,
// the open screen, the font and the game folder; screen switching, client ticks and queued tasks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    /** options. */
    public final Options f_91066_ = new Options();
    /** screen (null when none is open). */
    public Screen f_91080_;
    /** font. */
    public final Font f_91062_ = new Font();
    /** gameDirectory. */
    public final File f_91069_;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int guiWidth = 640;
    private int guiHeight = 360;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    /** getInstance(). */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** setScreen(screen): the new screen is initialised at the window size. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }

    /** getWindow(): there is no real window here. */
    public Window m_91268_() {
        // This is always null here, whereas the game returns its window.
        return null;
    }

    /** Runs the task on the next client tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: ClientTickEvent START, the queued tasks, ClientTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (int n = tasks.size(); n > 0; n--) {
            tasks.poll().run();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The window was resized to width x height GUI units. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (f_91080_ != null) {
            f_91080_.m_6574_(this, width, height);
        }
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }
}
