package uk.sytezo.hermes.client;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

import uk.sytezo.hermes.integration.HermesOracleMessenger;
import uk.sytezo.hermes.integration.HermesUiHandler;
import uk.sytezo.hermes.ui.HermesSettingsScreen;
import uk.sytezo.hermes.ui.HermesUISettings;
import uk.sytezo.unbound.pantheonapi.api.ui.DockEntry;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;
import uk.sytezo.unbound.pantheonapi.runtime.ui.PantheonUiRegistry;

/**
 * Client-side initialization and event handlers for Hermes.
 * Registers Pantheon Hub dock entry and UI handler when client loads.
 */
@Mod.EventBusSubscriber(modid = "hermes", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HermesClientInit {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Guards initialize() so repeated calls do not register the dock entry, handler or Oracle
     * messenger a second time; it is never reset.
     */
    private static boolean initialized = false;

    /**
     * Registers the Hermes dock entry and UI handler with Pantheon Hub,
     * and registers the Oracle messenger on the Forge event bus.
     */
    public static void initialize() {
        if (initialized) {
            return;
        }

        LOGGER.info("Initializing Hermes client-side integration");

        // Initialize Hermes UI settings
        HermesUISettings.getInstance().reloadFromConfig();

        // When the registry is null only the dock integration is skipped; the messenger is still
        // registered and initialized still becomes true, so a later call will not retry.
        PantheonUiRegistry registry = PantheonUiRegistry.getInstance();
        if (registry == null) {
            LOGGER.error("PantheonUiRegistry is null \u2014 Hermes dock integration disabled");
        } else {
            // Register Hermes as the main UI target
            ResourceLocation hermesTargetId = ResourceLocation.fromNamespaceAndPath("hermes", "main");
            UiTarget hermesTarget = UiTarget.main(hermesTargetId);
            // The handler and the dock entry share the same target built from hermesTargetId, so
            // selecting the dock entry routes to this handler.
            registry.registerHandler(hermesTarget, new HermesUiHandler());

            // Register Hermes dock entry in Pantheon Hub
            ResourceLocation icon = ResourceLocation.fromNamespaceAndPath("hermes", "textures/hermes.png");
            DockEntry dockEntry = DockEntry.installed(
                    hermesTargetId,
                    Component.m_237113_("Hermes"),
                    icon,
                    hermesTarget
            );

            registry.registerDockEntry(dockEntry);

            LOGGER.info("Hermes Pantheon dock + UI handler registered");
        }

        // Register Oracle messenger
        MinecraftForge.EVENT_BUS.register(HermesOracleMessenger.getInstance());

        // Set last, after both registrations have run, so a call that throws before this point can
        // be retried.
        initialized = true;
    }

    /**
     * Handles ScreenEvent.Init.Post to replace vanilla controls screen with Hermes.
     * Gated by HermesUISettings.replaceVanillaControls.
     */
    @SubscribeEvent
    public static void onControlsScreenInit(ScreenEvent.Init.Post event) {
        // Check if replacement is enabled
        if (!HermesUISettings.getInstance().isReplaceVanillaControls()) {
            return;
        }

        Screen screen = event.getScreen();
        // Compared by exact class name, so subclasses of the controls screen are not replaced.
        String className = screen.getClass().getName();

        // Check if this is vanilla ControlsScreen
        if (className.equals("net.minecraft.client.gui.screens.controls.ControlsScreen")) {
            LOGGER.debug("Replacing vanilla ControlsScreen with Hermes");

            // Try to get parent screen
            Screen parentScreen = null;
            // The parent is read by trying the field "lastScreen" first, then "parent"; if neither
            // exists or cannot be read, the Hermes screen gets a null parent.
            try {
                // Try common field names for parent/last screen
                Field field = screen.getClass().getDeclaredField("lastScreen");
                field.setAccessible(true);
                parentScreen = (Screen) field.get(screen);
            } catch (Exception e1) {
                try {
                    Field field = screen.getClass().getDeclaredField("parent");
                    field.setAccessible(true);
                    parentScreen = (Screen) field.get(screen);
                } catch (Exception e2) {
                    // No parent found, use null
                }
            }

            // The lambda needs an effectively final copy of the parent it captures.
            final Screen finalParent = parentScreen;

            // Replace with Hermes on client thread
            Minecraft.m_91087_().execute(() -> {
                HermesSettingsScreen hermesScreen = new HermesSettingsScreen(finalParent);
                hermesScreen.setInitialTab(HermesSettingsScreen.Tab.GENERAL);
                Minecraft.m_91087_().m_91152_(hermesScreen);
            });
        }
    }
}
