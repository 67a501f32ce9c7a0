// Stand-in for Minecraft's DamageSource (a damage type and the entity that caused it).
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity causingEntity;

    DamageSource(DamageType type, Entity causingEntity) {
        this.type = type;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the entity responsible (null for environmental damage). */
    public Entity m_7639_() { return causingEntity; }

    /** is(tag) */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.is(tag); }

    @Override
    public String toString() { return "DamageSource[" + type + (causingEntity != null ? " by " + causingEntity : "") + "]"; }
}
