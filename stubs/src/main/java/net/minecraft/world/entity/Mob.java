// Stand-in for Minecraft's Mob (despawn check by distance to the nearest player; no AI).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /** xpReward */
    protected int f_21364_;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder()
            .m_22268_(Attributes.f_22276_, 20.0D)
            .m_22268_(Attributes.f_22278_, 0.0D)
            .m_22268_(Attributes.f_22279_, 0.7D)
            .m_22268_(Attributes.f_22277_, 16.0D);
    }

    /** removeWhenFarAway */
    public boolean m_6785_(double distanceToClosestPlayerSqr) { return true; }

    /** checkDespawn: discarded when the nearest player is over 128 blocks away and it may be removed when far. */
    @Override
    public void m_6043_() {
        Player nearest = m_9236_().m_45930_(this, -1.0D);
        if (nearest != null) {
            double distanceSqr = nearest.m_20280_(this);
            if (distanceSqr > 128.0D * 128.0D && m_6785_(distanceSqr)) {
                m_146870_();
            }
        }
    }
}
