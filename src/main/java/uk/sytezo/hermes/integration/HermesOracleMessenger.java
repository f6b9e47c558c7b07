package uk.sytezo.hermes.integration;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.slf4j.Logger;

/**
 * Sends a Hermes join message to the Oracle console the first time the Pantheon Hub opens.
 */
public class HermesOracleMessenger {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static HermesOracleMessenger instance;
    /**
     * Static, so the join message is sent at most once per client session, even across instances.
     */
    private static boolean messageSent = false;
    private int tickDelay = 0;
    private Screen pendingScreen = null;

    private HermesOracleMessenger() {}

    public static HermesOracleMessenger getInstance() {
        if (instance == null) {
            instance = new HermesOracleMessenger();
        }
        return instance;
    }

    @SubscribeEvent
    public void onScreenInit(ScreenEvent.Init.Post event) {
        if (messageSent) {
            return;
        }

        // Check if this is the Pantheon Hub screen using class name check
        try {
            // Looked up by name so Hermes has no compile-time dependency on the hub screen class;
            // any lookup failure leaves nothing scheduled.
            Class<?> hubScreenClass = Class.forName("uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen");
            if (hubScreenClass.isInstance(event.getScreen())) {
                // Store the screen and delay sending the message
                pendingScreen = event.getScreen();
                // With tickDelay 2 the tick handler decrements to 1, then 0, and sends on the
                // third END tick after detection.
                tickDelay = 2; // Wait 2 ticks before sending the message
                LOGGER.debug("Pantheon Hub detected - scheduling Hermes join message");
            }
        } catch (Exception e) {
            // Fail silently if class is not found (PantheonAPI not loaded)
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        if (messageSent || pendingScreen == null) {
            return;
        }

        if (tickDelay > 0) {
            tickDelay--;
            return;
        }

        // Send the message using the screen reference we captured
        sendOracleMessage(pendingScreen);
        // Set even when sendOracleMessage logged a failure, so a failed send is not retried.
        messageSent = true;
        pendingScreen = null;
    }

    private void sendOracleMessage(Screen hubScreen) {
        String messageText = "Hermes has joined the chat...";

        try {
            Class<?> hubScreenClass = hubScreen.getClass();

            // getDeclaredMethod searches only the runtime class, so a hub subclass that only
            // inherits addConsoleMessage will not be found.
            Method addMessageMethod = hubScreenClass.getDeclaredMethod("addConsoleMessage", String.class);

            addMessageMethod.setAccessible(true);
            addMessageMethod.invoke(hubScreen, messageText);

            LOGGER.info("Hermes join message sent to Oracle: {}", messageText);
        } catch (Exception e) {
            LOGGER.warn("Could not send Hermes join message to Oracle: {}", e.getMessage());
        }
    }

    /**
     * Posts an action message to the Oracle console if the Pantheon Hub is the current screen.
     * Rate-limited to at most one message per second.
     *
     * @param message The action message to send
     */
    public void postActionMessage(String message) {
        long currentTime = System.currentTimeMillis();
        // Window of 1000 ms; the timestamp is updated before the screen check, so a call made
        // while the hub is closed still uses up that second.
        if (currentTime - lastActionMessageTime < 1000) {
            // Less than 1 second since last message - rate limit
            return;
        }
        lastActionMessageTime = currentTime;

        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.f_91080_ != null) {
                Class<?> hubScreenClass = Class.forName("uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen");
                if (hubScreenClass.isInstance(mc.f_91080_)) {
                    Method addMessageMethod = hubScreenClass.getDeclaredMethod("addConsoleMessage", String.class);
                    addMessageMethod.setAccessible(true);
                    addMessageMethod.invoke(mc.f_91080_, "Hermes: " + message);
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not post action message to Oracle: {}", e.getMessage());
        }
    }

    /**
     * Static and starting at 0, so the first call always passes the rate limit.
     */
    private static long lastActionMessageTime = 0;
}
