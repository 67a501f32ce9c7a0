// Stand-in for Minecraft's LivingEntity (health from MAX_HEALTH, hurt/death with LivingDeathEvent, effects counting down).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    /** yBodyRot */
    public float f_20883_;
    /** yBodyRotO */
    public float f_20884_;
    /** yHeadRot */
    public float f_20885_;
    /** yHeadRotO */
    public float f_20886_;
    private final AttributeSupplier attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.get(type);
        this.attributes = supplier != null ? supplier : new AttributeSupplier.Builder().m_22265_();
        this.health = m_21233_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    public void tickInLevel() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.tickInLevel();
    }

    /** tick: effects count down; a dead non-player is removed 20 ticks after dying. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        List<MobEffect> expired = new ArrayList<>();
        for (MobEffectInstance instance : activeEffects.values()) {
            if (!instance.tick()) {
                expired.add(instance.m_19544_());
            }
        }
        expired.forEach(activeEffects::remove);
        if (m_21224_() && !(this instanceof Player)) {
            deathTime++;
            if (deathTime >= 20 && !m_213877_()) {
                m_142687_(RemovalReason.KILLED);
            }
        }
    }

    // ---- health and damage ----

    /** getMaxHealth */
    public float m_21233_() { return (float) attributes.getBaseValue(Attributes.f_22276_); }

    /** getHealth */
    public float m_21223_() { return health; }

    /** setHealth (clamped to 0..max) */
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }

    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    /** hurt: takes the amount off the health unless invulnerable to the source; dies at 0. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        m_21153_(health - amount);
        if (m_21224_()) {
            die(source);
        }
        return true;
    }

    /** die: posts LivingDeathEvent on the Forge bus (a cancelled event keeps the entity from dying). */
    private void die(DamageSource source) {
        if (dead || m_213877_()) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
    }

    /** kill: generic kill damage, which bypasses invulnerability */
    @Override
    public void m_6074_() { m_6469_(m_269291_().genericKill(), Float.MAX_VALUE); }

    // ---- effects ----

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    /** addEffect: a stronger or longer instance replaces the current one. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current == null) {
            activeEffects.put(instance.m_19544_(), instance);
            return true;
        }
        return current.update(instance);
    }

    // ---- rotation, pushing, misc ----

    @Override
    public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }

    /** setYBodyRot */
    public void m_5618_(float yBodyRot) { f_20883_ = yBodyRot; }

    /** isSleeping */
    public boolean m_5803_() { return false; }

    /** getMobType */
    public MobType m_6336_() { return MobType.f_21640_; }

    @Override
    public boolean m_6094_() { return m_6084_(); }

    /** doPush (no physics in the stand-in) */
    protected void m_7324_(Entity other) {
    }

    /** pushEntities (no physics in the stand-in) */
    protected void m_6138_() {
    }
}
