package com.selralin.test.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Holds no state of its own: no synced data is defined, and nothing is written to or read from the
 * tag.
 */
public class MountainSpawnTest extends Entity {

  public MountainSpawnTest(EntityType<? extends MountainSpawnTest> type, Level level) {
    super(type, level);
    this.m_20242_(true);
    this.f_19794_ = true;
    this.m_20331_(true);
  }

  @Override
  public void m_8119_() {
    // Não faz nada além de existir e ser renderizada.
  }

  // Exibe "TheSelralin" como nome em vez do nome registrado da entidade.
  @Override
  public Component m_5446_() {
    return Component.m_237113_("TheSelralin");
  }

  @Override
  public EntityDimensions m_6972_(Pose pose) {
    // The same size is returned for every pose. It must stay equal to the 1.0F, 2.0F pair passed
    // in ModEntities for MOUNTAIN_SPAWN_TEST.
    return EntityDimensions.m_20398_(1.0F, 2.0F);
  }

  @Override
  protected void m_8097_() {
    // Sem dados sincronizados extras
  }

  @Override
  protected void m_7380_(CompoundTag tag) {
    // Não salva nada
  }

  @Override
  protected void m_7378_(CompoundTag tag) {
    // Não lê nada
  }

  @Override
  public Packet<ClientGamePacketListener> m_5654_() {
    // Forge's spawning packet is used so that clients can create this mod-registered type.
    return NetworkHooks.getEntitySpawningPacket(this);
  }

  @Override
  public boolean m_6094_() { return false; }

  // Invulnerável a tudo
  @Override
  public boolean m_6469_(DamageSource source, float amount) { return false; }

  @Override
  public boolean m_6783_(double distance) { return true; }
}
