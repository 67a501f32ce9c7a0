package com.selralin.test;

import example.RunWorld;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegistryObject;

// Test helpers: put a mod entity into the world as the spawner does; count the messages a class delivered.
final class Spawn {
    private Spawn() {
    }

    static <T extends Entity> T at(RunWorld world, RegistryObject<EntityType<T>> type, double x, double y, double z) {
        // It is positioned before m_7967_, so it joins the level where it was placed.
        T entity = type.get().m_20615_(world.level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        world.level.m_7967_(entity);
        return entity;
    }

    /**
     * DELIVERED counts for the whole JVM, across tests, so callers compare against a count taken
     * earlier.
     */
    static int delivered(Class<?> message) {
        return SimpleChannel.DELIVERED.getOrDefault(message, 0);
    }
}
