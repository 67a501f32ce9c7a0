// Stand-in for Minecraft's DamageType (a kind of damage and the damage-type tags it is in).
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;

public final class DamageType {
    private final String msgId;
    private final Set<TagKey<DamageType>> tags;

    @SafeVarargs
    DamageType(String msgId, TagKey<DamageType>... tags) {
        this.msgId = msgId;
        this.tags = Set.of(tags);
    }

    boolean is(TagKey<DamageType> tag) { return tags.contains(tag); }

    @Override
    public String toString() { return msgId; }
}
