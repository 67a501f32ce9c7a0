/*
 * Mod entry point, built once by the loader. It attaches the entity, sound and effect deferred
 * registers to the mod event bus, sets up networking and reads the config, then subscribes the
 * spawner, runtime-sound and radiation handlers to the game event bus. Client-only listeners and
 * the config screen factory are added only when running on the client. The volatile sky flag is
 * written by a packet handler and read by rendering code, so volatile makes each write visible to
 * the reading thread.
 */
package com.selralin.test;

import com.selralin.test.client.BloodRainOverlay;
import com.selralin.test.client.ModConfigScreen;
import com.selralin.test.client.SelralinWarningHud;
import com.selralin.test.effect.ModEffects;
import com.selralin.test.effect.RadiationHandler;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.sound.ModSounds;
import com.selralin.test.sound.RuntimeSounds;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("venominus")
public class SelralinTest {

    public static final Logger LOGGER = LoggerFactory.getLogger("venominus");

    // Red sky while the horror is on (set by SelralinHorrorPacket, read by LevelRendererMixin).
    public static volatile boolean selralinSky = false;

    public SelralinTest() {
        // The deferred registers must be attached to this bus while the mod is being constructed,
        // before the registry events fire; attaching them later would miss those events and leave
        // the entries unregistered.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        ModEntities.ENTITIES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModEffects.EFFECTS.register(modBus);

        NetworkHandler.register();
        Config.load();

        MinecraftForge.EVENT_BUS.register(GeneralSelralinSpawner.class);
        MinecraftForge.EVENT_BUS.register(RuntimeSounds.class);
        MinecraftForge.EVENT_BUS.register(RadiationHandler.class);

        // The supplier returns a method reference, so the client classes named in registerClient
        // are only touched when the dist really is the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> SelralinTest::registerClient);

        LOGGER.info("[VENOMINUS] Mod loaded.");
    }

    private static void registerClient() {
        MinecraftForge.EVENT_BUS.register(BloodRainOverlay.class);
        MinecraftForge.EVENT_BUS.register(SelralinWarningHud.class);

        // The factory receives the game instance and the screen that was open; it passes that
        // parent on so ModConfigScreen can return to it when closed.
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> new ModConfigScreen(parent))
        );
    }
}
