/*
 * Registers six entity types under the namespace "venominus" through a Forge DeferredRegister.
 * Each entry is built lazily from a supplier that gives EntityType.Builder a constructor reference
 * and a MobCategory, then applies the same chain of builder calls. Other code reaches the types
 * through these RegistryObject fields, which, as with any DeferredRegister, resolve only after the
 * register is attached to a mod event bus and registration has run.
 */
package com.selralin.test.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {

  /**
   * MountainStalker and SpikeHider pass this same "venominus" string as the mod id to
   * ForgeChunkManager.forceChunk.
   */
  public static final DeferredRegister<EntityType<?>> ENTITIES =
    DeferredRegister.create(
      ForgeRegistries.ENTITY_TYPES,
      "venominus"
    );

  public static final RegistryObject<EntityType<FullBodyStalker>> FULL_BODY_STALKER = ENTITIES.register(
    "full_body_stalker",
    () -> EntityType.Builder
      .m_20704_(FullBodyStalker::new, MobCategory.MONSTER)
      .m_20699_(0.6F, 1.8F)
      .m_20702_(128)
      .m_20717_(3)
      .m_20712_("full_body_stalker")
  );

  public static final RegistryObject<EntityType<SpikeHider>> SPIKE_HIDER = ENTITIES.register(
    "spike_hider",
    () -> EntityType.Builder
      .m_20704_(SpikeHider::new, MobCategory.MONSTER)
      .m_20699_(0.6F, 1.8F)
      .m_20702_(128)
      .m_20717_(3)
      .m_20712_("spike_hider")
  );

  public static final RegistryObject<EntityType<MountainSelralin>> MOUNTAIN_SELRALIN = ENTITIES.register(
    "mountain_selralin",
    () -> EntityType.Builder
      .m_20704_(MountainSelralin::new, MobCategory.MONSTER)
      .m_20699_(0.6F, 1.8F)
      .m_20702_(128)
      .m_20717_(3)
      .m_20712_("mountain_selralin")
  );

  public static final RegistryObject<EntityType<MountainStalker>> MOUNTAIN_STALKER = ENTITIES.register(
    "mountain_stalker",
    () -> EntityType.Builder
      .m_20704_(MountainStalker::new, MobCategory.MONSTER)
      .m_20699_(0.6F, 1.8F)
      .m_20702_(128)
      .m_20717_(3)
      .m_20712_("mountain_stalker")
  );

  public static final RegistryObject<EntityType<TheSelralin>> THE_SELRALIN = ENTITIES.register(
    "the_selralin",
    () -> EntityType.Builder
      .m_20704_(TheSelralin::new, MobCategory.MONSTER)
      .m_20699_(0.6F, 1.8F)
      .m_20702_(128)
      .m_20717_(3)
      .m_20712_("the_selralin")
  );

  /**
   * Unlike the five MONSTER entries, this one uses MobCategory.MISC. It passes 1.0F, 2.0F, the
   * pair MountainSpawnTest returns from m_6972_, and gives m_20717_ 1 instead of 3.
   */
  public static final RegistryObject<EntityType<MountainSpawnTest>> MOUNTAIN_SPAWN_TEST = ENTITIES.register(
    "mountain_spawn_test",
    () -> EntityType.Builder
      .m_20704_(MountainSpawnTest::new, MobCategory.MISC)
      .m_20699_(1.0F, 2.0F)
      .m_20702_(128)
      .m_20717_(1)
      .m_20712_("mountain_spawn_test")
  );
}
