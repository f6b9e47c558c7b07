package uk.sytezo.hermes.client;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

import uk.sytezo.hermes.ui.KeyManagerUI;

/**
 * Handles registration of Hermes keybinds and the "K" key to open the KeyManager UI.
 */
@Mod.EventBusSubscriber(modid = "hermes", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class KeybindHandler {

    /** "K" key to open the Hermes KeyManager interface. */
    public static final KeyMapping OPEN_KEYBIND_SCREEN = new KeyMapping(
        "key.hermes.open_keybind_screen",
        GLFW.GLFW_KEY_K,
        "key.categories.pantheon"
    );

    /**
     * Runs on the MOD bus, which is where RegisterKeyMappingsEvent is posted; the tick handler
     * below sits on the default FORGE bus.
     */
    @SubscribeEvent
    public static void onKeyRegister(RegisterKeyMappingsEvent event) {
        event.register(OPEN_KEYBIND_SCREEN);
    }

    /**
     * Event bus subscriber for client tick events.
     * Opens the KeyManager when the keybind is pressed.
     */
    @Mod.EventBusSubscriber(modid = "hermes", value = Dist.CLIENT)
    public static class ClientEvents {

        @SubscribeEvent
        @OnlyIn(Dist.CLIENT)
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Acts once per tick, at END, so the UI is not opened twice in one tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            // If "K" key is pressed, open KeyManager UI
            while (OPEN_KEYBIND_SCREEN.m_90859_()) {
                KeyManagerUI.getInstance().openKeyManager();
            }
        }
    }
}
