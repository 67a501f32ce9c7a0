// Stand-in for Minecraft's AbstractSoundInstance (the fields of a sound instance).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final SoundSource f_119571_;
    protected final ResourceLocation f_119572_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this(sound.m_11660_(), source, random);
    }

    /**
     * The random source is dropped here; Minecraft's constructor keeps it for choosing among a
     * sound's variants.
     */
    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.f_119572_ = location;
        this.f_119571_ = source;
    }

    @Override
    public ResourceLocation getLocation() {
        return f_119572_;
    }

    @Override
    public SoundSource getSource() {
        return f_119571_;
    }

    @Override
    public float getVolume() {
        return f_119573_;
    }

    @Override
    public boolean m_7796_() {
        return f_119582_;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + f_119572_ + "]";
    }
}
