// Stand-in for Minecraft's DamageTypeTags (the bypasses-invulnerability tag).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268738_ =
        new TagKey<>(ResourceLocation.withDefaultNamespace("bypasses_invulnerability"));
}
