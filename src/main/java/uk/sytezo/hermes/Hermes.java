/*
 * Registers the common config when the mod object is constructed, then handles the client setup
 * event on the mod bus, on the client side only. On that event it starts four parts in a fixed
 * order: the Pantheon integration, the client init, the keybinding intelligence, and last the
 * loading of saved profiles.
 */
package uk.sytezo.hermes;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import uk.sytezo.hermes.client.HermesClientInit;
import uk.sytezo.hermes.integration.PantheonIntegration;
import uk.sytezo.hermes.keybinding.KeybindingIntelligence;
import uk.sytezo.hermes.profile.ProfileManager;

/**
 * Hermes mod entry point: registers the common config and, on client setup, starts the mod's parts.
 */
@Mod("hermes")
@Mod.EventBusSubscriber(modid = "hermes", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class Hermes {

    public Hermes() {
        // StartupTest later reads both keys of this spec from config/hermes-common.toml in the
        // game directory.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        PantheonIntegration.getInstance().initialize();
        HermesClientInit.initialize();
        KeybindingIntelligence.getInstance().initialize();
        // Runs during client setup, so profile files must already be on disk before the game
        // starts, as PublicApiTest arranges.
        ProfileManager.getInstance().loadProfiles();
    }
}
