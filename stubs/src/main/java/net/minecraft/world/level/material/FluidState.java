// Stand-in for Minecraft's FluidState (no fluid, or a water source block).
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

/**
 * In this stub, is(tag) recognises only FluidTags.f_13131_, while Minecraft checks the fluid
 * against whatever tag is given.
 */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluid.EMPTY);
    public static final FluidState WATER_SOURCE = new FluidState(Fluid.WATER);

    private final Fluid fluid;

    private FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    /** isSource */
    public boolean m_76170_() { return fluid != Fluid.EMPTY; }

    /** isEmpty */
    public boolean m_76178_() { return fluid == Fluid.EMPTY; }

    /** is(tag) */
    public boolean m_205070_(TagKey<Fluid> tag) { return tag == FluidTags.f_13131_ && fluid == Fluid.WATER; }

    @Override
    public String toString() { return "FluidState[" + fluid + "]"; }
}
