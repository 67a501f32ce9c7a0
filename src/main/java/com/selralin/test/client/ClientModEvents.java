/*
 * Runs only on the physical client and listens on the mod event bus. It gives each of six entity
 * types its renderer factory. During client setup it also registers SelralinSpecialRenderer on
 * Forge's game event bus, so that class's handlers start getting game events from then on.
 */
package com.selralin.test.client;

import com.selralin.test.client.renderer.FullBodyStalkerRenderer;
import com.selralin.test.client.renderer.MountainSelralinRenderer;
import com.selralin.test.client.renderer.MountainSpawnTestRenderer;
import com.selralin.test.client.renderer.MountainStalkerRenderer;
import com.selralin.test.client.renderer.SpikeHiderRenderer;
import com.selralin.test.client.renderer.TheSelralinRenderer;
import com.selralin.test.entity.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * RegisterRenderers and FMLClientSetupEvent are mod-bus events, so bus = MOD is needed for these
 * methods to receive them. Dist.CLIENT keeps the class from being subscribed on a dedicated
 * server.
 */
@Mod.EventBusSubscriber(modid = "venominus", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each .get() resolves a registered entity type, so this only works once registration has
        // run. The renderer event is the point where these lookups are made.
        event.registerEntityRenderer(ModEntities.MOUNTAIN_SPAWN_TEST.get(), MountainSpawnTestRenderer::new);
        event.registerEntityRenderer(ModEntities.FULL_BODY_STALKER.get(), FullBodyStalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.SPIKE_HIDER.get(), SpikeHiderRenderer::new);
        event.registerEntityRenderer(ModEntities.MOUNTAIN_SELRALIN.get(), MountainSelralinRenderer::new);
        event.registerEntityRenderer(ModEntities.MOUNTAIN_STALKER.get(), MountainStalkerRenderer::new);
        event.registerEntityRenderer(ModEntities.THE_SELRALIN.get(), TheSelralinRenderer::new);
    }

    @SubscribeEvent
    public static void registerClientEvents(FMLClientSetupEvent event) {
        // Registering the Class object rather than an instance subscribes only that class's static
        // @SubscribeEvent methods.
        MinecraftForge.EVENT_BUS.register(SelralinSpecialRenderer.class);
    }
}
