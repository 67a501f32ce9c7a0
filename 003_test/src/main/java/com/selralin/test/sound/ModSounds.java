package com.selralin.test.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    // =========================
    // REGISTRO
    // =========================
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "venominus");

    // =========================
    // LISTA DE SONS
    // =========================

    public static final RegistryObject<SoundEvent> C2_MISPLACED_IN_TIME =
            SOUNDS.register("c2_misplaced_in_time", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "c2_misplaced_in_time"))
            );

    public static final RegistryObject<SoundEvent> ROAR1 =
            SOUNDS.register("selralin.roar1", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar1"))
            );

    public static final RegistryObject<SoundEvent> ROAR2 =
            SOUNDS.register("selralin.roar2", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar2"))
            );

    public static final RegistryObject<SoundEvent> ROAR3 =
            SOUNDS.register("selralin.roar3", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar3"))
            );

    public static final RegistryObject<SoundEvent> ROAR4 =
            SOUNDS.register("selralin.roar4", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar4"))
            );

    public static final RegistryObject<SoundEvent> ROAR5 =
            SOUNDS.register("selralin.roar5", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar5"))
            );

    public static final RegistryObject<SoundEvent> ROAR6 =
            SOUNDS.register("selralin.roar6", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar6"))
            );

    public static final RegistryObject<SoundEvent> SELRALIN_STEP1 =
            SOUNDS.register("selralin.selralin_step1", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.selralin_step1"))
            );

    public static final RegistryObject<SoundEvent> SELRALIN_STEP2 =
            SOUNDS.register("selralin.selralin_step2", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.selralin_step2"))
            );

    public static final RegistryObject<SoundEvent> SONICAURA =
            SOUNDS.register("selralin.sonicaura", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.sonicaura"))
            );
    
    public static final RegistryObject<SoundEvent> SPIKE_HIDER_EARTHQUAKE =
            SOUNDS.register("spike_hider_earthquake", () ->
                    SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "spike_hider_earthquake"))
            );
}
