/*
 * Loads the mod for the client side and counts what it registered: entity types, sounds, the
 * radiation effect, network message types, and the methods each class subscribed on the Forge bus
 * and on the mod bus. The totals are exact, so an extra registration fails the test as surely as a
 * missing one. The second test writes Config to its file and reads it back, restoring the values
 * and deleting the file in a finally block so later tests start from the defaults.
 */
package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.client.ClientModEvents;
import com.selralin.test.client.ModConfigScreen;
import com.selralin.test.effect.RadiationEffect;
import com.selralin.test.effect.RadiationHandler;
import com.selralin.test.sound.RuntimeSounds;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

// The start registers everything once, and Config survives a save and a load.
class StartTest {

    /**
     * Counts only methods declared in the owner class itself; a listener declared in a superclass
     * or a nested class is not counted for it.
     */
    private static long count(List<Method> listeners, Class<?> owner) {
        return listeners.stream().filter(m -> m.getDeclaringClass() == owner).count();
    }

    @Test
    void startRegistersTheModOnce() {
        // Dist.CLIENT loads the client classes as well, which the client listener counts below
        // depend on.
        assertInstanceOf(SelralinTest.class, ModLoader.load(Dist.CLIENT));

        assertEquals(6, ForgeRegistries.ENTITY_TYPES.getEntries().size());
        assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.fromNamespaceAndPath("venominus", "the_selralin")));
        assertEquals(24, ForgeRegistries.SOUND_EVENTS.getEntries().size());
        assertInstanceOf(RadiationEffect.class, ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocation.fromNamespaceAndPath("venominus", "radiation")));

        assertEquals(13, NetworkHandler.CHANNEL.messageTypes().size());

        // The bus is cast to the concrete EventBus because getListeners is read from it, not from
        // the interface.
        List<Method> forge = ((EventBus) MinecraftForge.EVENT_BUS).getListeners();
        assertEquals(1, count(forge, GeneralSelralinSpawner.class));
        assertEquals(1, count(forge, RuntimeSounds.class));
        assertEquals(1, count(forge, RadiationHandler.class));
        assertEquals(2, count(forge, SelralinDeathSequenceManager.class));
        assertEquals(2, count(forge, com.selralin.test.client.SelralinWarningHud.class));
        assertEquals(1, count(forge, com.selralin.test.client.BloodRainOverlay.class));
        assertEquals(1, count(forge, com.selralin.test.client.MountainObserverManager.class));
        // The renderer's number of listeners is not pinned, only that it subscribed at all.
        assertTrue(count(forge, com.selralin.test.client.SelralinSpecialRenderer.class) > 0);
        List<Method> mod = ((EventBus) FMLJavaModLoadingContext.get().getModEventBus()).getListeners();
        assertEquals(2, count(mod, ClientModEvents.class));
        assertEquals(1, count(mod, ModEvents.class));

        ConfigScreenHandler.ConfigScreenFactory factory =
                ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
        // The factory is applied with null for both arguments, so building the screen must not
        // need the game instance or a parent screen.
        assertInstanceOf(ModConfigScreen.class, factory.screenFunction().apply(null, null));
    }

    @Test
    void savedConfigIsWhatTheNextStartLoads() throws Exception {
        ModLoader.load(Dist.CLIENT);
        // The list object is kept because Config.spawnWindows is reassigned below; the clear()
        // further down acts on the list made for the test, so these defaults stay intact.
        List<SpawnWindow> defaults = Config.spawnWindows;
        try {
            Config.setMaxSpawnDistance(300.0D);
            Config.loopAfterLastWindow = true;
            Config.naturalSpawnTheSelralin = 7;
            Config.spawnWindows = new ArrayList<>(List.of(new SpawnWindow(1, 2, 12, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1)));
            Config.save();

            // Every saved field is set to a different value before load, so the assertions can
            // only pass if load reads them from the file.
            Config.setMaxSpawnDistance(384.0D);
            Config.loopAfterLastWindow = false;
            Config.naturalSpawnTheSelralin = 0;
            Config.spawnWindows.clear();
            Config.load();

            assertEquals(300.0D, Config.maxSpawnDistance);
            assertTrue(Config.loopAfterLastWindow);
            assertEquals(7, Config.naturalSpawnTheSelralin);
            assertEquals(1, Config.spawnWindows.size());
            assertEquals(12, Config.spawnWindows.get(0).getFinishDay());
            assertEquals(1, Config.spawnWindows.get(0).getTheSelralinMax());
        } finally {
            // Deleting the file keeps this test's values out of every later load.
            Files.delete(Config.getFile());
            Config.setMaxSpawnDistance(384.0D);
            Config.loopAfterLastWindow = false;
            Config.naturalSpawnTheSelralin = 0;
            Config.spawnWindows = defaults;
        }
    }
}
