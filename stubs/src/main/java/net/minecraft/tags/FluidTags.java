// Stand-in for Minecraft's FluidTags (the water tag).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /** WATER */
    public static final TagKey<Fluid> f_13131_ = new TagKey<>(ResourceLocation.withDefaultNamespace("water"));
}
