/*
 * Registers three sound events under "vs_waterworks": ship_horn, alarm_klaxon and depth_alarm.
 */
package com.dorlazo.waterworks.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WaterworksSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "vs_waterworks");

    /**
     * In each entry, the registry name and the ResourceLocation path are the same string. Renaming
     * one without the other would give a sound event whose location differs from its registry id.
     */
    public static final RegistryObject<SoundEvent> SHIP_HORN = SOUND_EVENTS.register("ship_horn",
            () -> SoundEvent.m_262824_(new ResourceLocation("vs_waterworks", "ship_horn")));
    public static final RegistryObject<SoundEvent> ALARM_KLAXON = SOUND_EVENTS.register("alarm_klaxon",
            () -> SoundEvent.m_262824_(new ResourceLocation("vs_waterworks", "alarm_klaxon")));
    public static final RegistryObject<SoundEvent> DEPTH_ALARM = SOUND_EVENTS.register("depth_alarm",
            () -> SoundEvent.m_262824_(new ResourceLocation("vs_waterworks", "depth_alarm")));

    private WaterworksSounds() {}
}
