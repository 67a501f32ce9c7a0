// Stand-in for Minecraft's MobEffect (a kind of status effect).
package net.minecraft.world.effect;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** isDurationEffectTick: whether the effect acts on this tick (no vanilla effect acts in the stand-in). */
    public boolean m_6584_(int duration, int amplifier) { return false; }
}
