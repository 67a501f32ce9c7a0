// Stand-in for Minecraft's DamageSources (factory of the damage sources the mod and the host use).
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private static final DamageType MOB_ATTACK = new DamageType("mob");
    private static final DamageType MAGIC = new DamageType("magic");
    private static final DamageType GENERIC_KILL = new DamageType("genericKill", DamageTypeTags.f_268738_);

    public DamageSources() {
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity attacker) { return new DamageSource(MOB_ATTACK, attacker); }

    /** magic */
    public DamageSource m_269425_() { return new DamageSource(MAGIC, null); }

    /** genericKill (used by kill(); bypasses invulnerability) */
    public DamageSource genericKill() { return new DamageSource(GENERIC_KILL, null); }
}
