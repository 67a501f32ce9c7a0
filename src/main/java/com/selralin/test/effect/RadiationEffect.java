/*
 * Declares a harmful effect with colour 0x55FF55 whose m_6584_ hook answers false for every
 * duration and amplifier.
 */
package com.selralin.test.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class RadiationEffect extends MobEffect {

    public RadiationEffect() {
        super(MobEffectCategory.HARMFUL, 0x55FF55);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false; // sem efeito natural
    }
}
