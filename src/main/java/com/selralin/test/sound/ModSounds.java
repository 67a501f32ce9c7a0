/*
 * Declares the mod's sound events in one DeferredRegister under the "venominus" namespace, each
 * held as a RegistryObject that other code reads with get(). Each entry repeats the same pattern:
 * a registry name and a supplier that builds a SoundEvent from a ResourceLocation with that same
 * namespace and path. The suppliers run only when the register's registration pass runs, so get()
 * can be used only after that. RuntimeSounds draws on the seven RUNTIME_ROAR entries, and
 * SelralinMusicInstance plays MISPLACED_IN_TIME.
 */
package com.selralin.test.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    /**
     * The mod id given here must match the namespace written into every ResourceLocation below, or
     * the registry key and the sound's own location would disagree.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "venominus");

    /**
     * Plays as the looping music of SelralinMusicInstance; its path has no dotted prefix, unlike
     * most entries, so its sounds.json key is the bare name.
     */
    public static final RegistryObject<SoundEvent> MISPLACED_IN_TIME =
            SOUNDS.register("misplaced_in_time", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "misplaced_in_time")));

    /**
     * The registry path is spelled "selralin.runtime_misplaced_slowned"; resource keys and lookups
     * must use that exact string, not the field name.
     */
    public static final RegistryObject<SoundEvent> RUNTIME_MISPLACED_SLOWED =
            SOUNDS.register("selralin.runtime_misplaced_slowned",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.runtime_misplaced_slowned")));

    /**
     * The RUNTIME_ROAR entries from here through RUNTIME_ROAR6_700HZ are the seven sounds
     * RuntimeSounds.getRandomSound returns for choices 0 to 6, in declaration order.
     */
    public static final RegistryObject<SoundEvent> RUNTIME_ROAR3_400HZ =
            SOUNDS.register("selralin.runtime_roar3_400hz",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.runtime_roar3_400hz")));

    public static final RegistryObject<SoundEvent> RUNTIME_ROAR3_700HZ =
            SOUNDS.register("selralin.runtime_roar3_700hz",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.runtime_roar3_700hz")));

    public static final RegistryObject<SoundEvent> RUNTIME_ROAR4_400HZ =
            SOUNDS.register("selralin.runtime_roar4_400hz",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.runtime_roar4_400hz")));

    public static final RegistryObject<SoundEvent> RUNTIME_ROAR4_700HZ =
            SOUNDS.register("selralin.runtime_roar4_700hz",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.runtime_roar4_700hz")));

    public static final RegistryObject<SoundEvent> RUNTIME_ROAR5_500HZ =
            SOUNDS.register("selralin.runtime_roar5_500hz",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.runtime_roar5_500hz")));

    public static final RegistryObject<SoundEvent> RUNTIME_ROAR5_800HZ =
            SOUNDS.register("selralin.runtime_roar5_800hz",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.runtime_roar5_800hz")));

    public static final RegistryObject<SoundEvent> RUNTIME_ROAR6_700HZ =
            SOUNDS.register("selralin.runtime_roar6_700hz",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.runtime_roar6_700hz")));

    /**
     * The plain ROAR entries follow the same "selralin." prefix, and the dot is part of the path
     * string itself rather than a separator the registry interprets.
     */
    public static final RegistryObject<SoundEvent> ROAR1 =
            SOUNDS.register("selralin.roar1",
                    () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar1")));

    public static final RegistryObject<SoundEvent> ROAR2 =
            SOUNDS.register("selralin.roar2",
                    () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar2")));

    public static final RegistryObject<SoundEvent> ROAR3 =
            SOUNDS.register("selralin.roar3",
                    () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar3")));

    public static final RegistryObject<SoundEvent> ROAR4 =
            SOUNDS.register("selralin.roar4",
                    () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar4")));

    public static final RegistryObject<SoundEvent> ROAR5 =
            SOUNDS.register("selralin.roar5",
                    () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar5")));

    public static final RegistryObject<SoundEvent> ROAR6 =
            SOUNDS.register("selralin.roar6",
                    () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.roar6")));

    /**
     * The NIGHTMARE_TEXT entries use a "nightmare." prefix in place of "selralin.", numbered 1 to
     * 5 with no gaps.
     */
    public static final RegistryObject<SoundEvent> NIGHTMARE_TEXT_1 =
            SOUNDS.register("nightmare.nightmare_text_1",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "nightmare.nightmare_text_1")));

    public static final RegistryObject<SoundEvent> NIGHTMARE_TEXT_2 =
            SOUNDS.register("nightmare.nightmare_text_2",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "nightmare.nightmare_text_2")));

    public static final RegistryObject<SoundEvent> NIGHTMARE_TEXT_3 =
            SOUNDS.register("nightmare.nightmare_text_3",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "nightmare.nightmare_text_3")));

    public static final RegistryObject<SoundEvent> NIGHTMARE_TEXT_4 =
            SOUNDS.register("nightmare.nightmare_text_4",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "nightmare.nightmare_text_4")));

    public static final RegistryObject<SoundEvent> NIGHTMARE_TEXT_5 =
            SOUNDS.register("nightmare.nightmare_text_5",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "nightmare.nightmare_text_5")));

    /**
     * The registry name and the ResourceLocation path are written twice per entry; changing one
     * without the other gives a SoundEvent whose location differs from its registry key.
     */
    public static final RegistryObject<SoundEvent> SELRALIN_STEP1 =
            SOUNDS.register("selralin.selralin_step1",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.selralin_step1")));

    public static final RegistryObject<SoundEvent> SELRALIN_STEP2 =
            SOUNDS.register("selralin.selralin_step2",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.selralin_step2")));

    /**
     * Registered under "selralin.sonicaura" with no underscore inside the last segment; any
     * reference must match this spelling.
     */
    public static final RegistryObject<SoundEvent> SONICAURA =
            SOUNDS.register("selralin.sonicaura",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "selralin.sonicaura")));

    /**
     * Like MISPLACED_IN_TIME, this path has no dotted prefix, so its sounds.json key is just
     * "spike_hider_earthquake".
     */
    public static final RegistryObject<SoundEvent> SPIKE_HIDER_EARTHQUAKE =
            SOUNDS.register("spike_hider_earthquake",
            () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("venominus", "spike_hider_earthquake")));
}
