package com.selralin.test;

import static org.junit.jupiter.api.Assertions.*;

import com.selralin.test.entity.ModEntities;
import java.util.List;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.Test;

// The start on a dedicated server (a JVM of its own: the mod loads once): no client class is subscribed, and the monsters get their attributes.
class ServerStartTest {

    @Test
    void aDedicatedServerSubscribesNoClientClass() {
        // Loading for a dedicated server still yields the mod instance.
        assertInstanceOf(SelralinTest.class, ModLoader.load(Dist.DEDICATED_SERVER));
        // No listener on the mod bus may be declared in a class of the client package.
        assertTrue(((EventBus) FMLJavaModLoadingContext.get().getModEventBus()).getListeners().stream()
                .noneMatch(m -> m.getDeclaringClass().getPackageName().startsWith("com.selralin.test.client")));
        for (var type : List.of(ModEntities.THE_SELRALIN, ModEntities.FULL_BODY_STALKER, ModEntities.SPIKE_HIDER, ModEntities.MOUNTAIN_SELRALIN)) {
            assertNotNull(DefaultAttributes.get(type.get()), type.getId().toString());
        }
    }
}
