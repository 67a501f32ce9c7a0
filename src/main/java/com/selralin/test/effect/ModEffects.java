/*
 * Deferred register for the mod's mob effects. RADIATION is built by RadiationEffect's constructor
 * when the register fires on the mod bus, and its RegistryObject can be resolved only after that.
 */
package com.selralin.test.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "venominus");

    public static final RegistryObject<MobEffect> RADIATION =
            EFFECTS.register("radiation", RadiationEffect::new);
}
