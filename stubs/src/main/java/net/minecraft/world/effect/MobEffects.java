// Stand-in for Minecraft's MobEffects (the vanilla effects the mod applies).
package net.minecraft.world.effect;

public class MobEffects {
    /** MOVEMENT_SLOWDOWN */
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81) { public String toString() { return "slowness"; } };
    /** BLINDNESS */
    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23) { public String toString() { return "blindness"; } };
    /** DARKNESS */
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.HARMFUL, 0x292721) { public String toString() { return "darkness"; } };
}
