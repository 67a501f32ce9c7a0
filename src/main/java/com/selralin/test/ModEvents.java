/*
 * Registers attribute sets for four custom entity types when the mod bus fires the attribute
 * creation event. Each put pairs a registry-held entity type with the attributes built by that
 * entity class's createAttributes, and the builder call at the end turns the builder into the
 * finished set.
 */
package com.selralin.test;

import com.selralin.test.entity.FullBodyStalker;
import com.selralin.test.entity.ModEntities;
import com.selralin.test.entity.MountainSelralin;
import com.selralin.test.entity.SpikeHider;
import com.selralin.test.entity.TheSelralin;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Attribute creation is a mod-lifecycle event, so the handler subscribes on the MOD bus; on the
 * FORGE bus it would not receive this event.
 */
@Mod.EventBusSubscriber(
        modid = "venominus",
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public class ModEvents {

    @SubscribeEvent
    public static void registerAttributes(
            EntityAttributeCreationEvent event
    ) {

        event.put(
                ModEntities.FULL_BODY_STALKER.get(),
                FullBodyStalker.createAttributes().m_22265_()
        );

        event.put(
                ModEntities.SPIKE_HIDER.get(),
                SpikeHider.createAttributes().m_22265_()
        );

        event.put(
                ModEntities.MOUNTAIN_SELRALIN.get(),
                MountainSelralin.createAttributes().m_22265_()
        );

        event.put(
                ModEntities.THE_SELRALIN.get(),
                TheSelralin.createAttributes().m_22265_()
        );
    }
}
