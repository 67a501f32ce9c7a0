// Stand-in for Minecraft's SoundEvents (the vanilla sounds the mod plays).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** ENDER_DRAGON_GROWL */
    public static final SoundEvent f_11894_ =
        SoundEvent.m_262824_(ResourceLocation.withDefaultNamespace("entity.ender_dragon.growl"));
}
