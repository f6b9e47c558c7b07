/*
 * Opens the Hermes settings screen on its keyboard tab shortly after Pantheon activates this
 * handler. onActivate stores the screen it came from and subscribes this instance to the Forge
 * event bus. onClientTick counts down the delay, clears the hub's currentTarget and currentHandler
 * fields by reflection when the stored screen is a PantheonHubScreen, then shows the settings
 * screen with the stored screen as its parent. It then resets its state and unregisters itself
 * until the next activation.
 */
package uk.sytezo.hermes.integration;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

import uk.sytezo.hermes.ui.HermesSettingsScreen;
import uk.sytezo.unbound.pantheonapi.api.ui.IPantheonUiHandler;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;

/**
 * Hermes UI handler — registered with PantheonUiRegistry.
 * On activate, schedules opening HermesSettingsScreen on the next client tick.
 */
public final class HermesUiHandler implements IPantheonUiHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The screen we were activated from; becomes the parent of HermesSettingsScreen. */
    private Screen pendingScreen;
    private int tickDelay;

    @Override
    public void onActivate(Screen screen, UiTarget target) {
        if (screen == null || screen.getMinecraft() == null) {
            return;
        }
        pendingScreen = screen;
        // With a delay of 1, the first END tick only counts down to 0 and the screen switch
        // happens on the second END tick.
        tickDelay = 1; // one tick delay
        // Subscribing here is what lets onClientTick receive ticks at all; the matching unregister
        // is at the end of onClientTick.
        MinecraftForge.EVENT_BUS.register(this);
    }

    @Override
    public void onDeactivate() {
        // No-op
    }

    @Override
    public List<Renderable> getWidgets() {
        return new ArrayList<>();
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // No-op — HermesSettingsScreen renders normally
    }

    @Override
    public void tick() {
        // No-op
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only END-phase ticks count, so each client tick lowers the delay once.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (pendingScreen == null) {
            return;
        }

        if (tickDelay > 0) {
            tickDelay--;
            return;
        }

        if (pendingScreen.getMinecraft() != null) {
            // Clear Pantheon Hub's internal routing state via reflection.
            try {
                Class<?> hubScreenClass = Class.forName("uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen");
                // A missing class or field is only logged at debug level and the settings screen
                // still opens.
                if (hubScreenClass.isInstance(pendingScreen)) {
                    Field currentTargetField = hubScreenClass.getDeclaredField("currentTarget");
                    currentTargetField.setAccessible(true);
                    currentTargetField.set(pendingScreen, null);

                    Field currentHandlerField = hubScreenClass.getDeclaredField("currentHandler");
                    currentHandlerField.setAccessible(true);
                    currentHandlerField.set(pendingScreen, null);
                }
            } catch (Exception e) {
                LOGGER.debug("Failed to clear Pantheon Hub routing state: {}", e.toString());
            }

            HermesSettingsScreen hermesScreen = new HermesSettingsScreen(pendingScreen);
            hermesScreen.setInitialTab(HermesSettingsScreen.Tab.KEYBOARD);
            pendingScreen.getMinecraft().m_91152_(hermesScreen);
        }

        // State is reset and the handler unregistered even if no screen was opened, so it stops
        // receiving ticks.
        pendingScreen = null;
        tickDelay = 0;
        MinecraftForge.EVENT_BUS.unregister(this);
    }
}
