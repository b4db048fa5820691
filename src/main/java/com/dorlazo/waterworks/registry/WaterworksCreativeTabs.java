/*
 * Registers one creative tab, "main", under "vs_waterworks". Its builder is given a title
 * component, a supplier that creates an ItemStack of the helm item, and a lambda that passes all
 * eight mod items to the output in a fixed order. Both lambdas call get() only when they run, so
 * the items need not exist when this class loads.
 */
package com.dorlazo.waterworks.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class WaterworksCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "vs_waterworks");

    public static final RegistryObject<CreativeModeTab> MAIN = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.vs_waterworks"))
            .m_257737_(() -> new ItemStack(WaterworksItems.HELM.get()))
            .m_257501_((params, output) -> {
                output.m_246326_(WaterworksItems.HELM.get());
                output.m_246326_(WaterworksItems.CHARTPLOTTER.get());
                output.m_246326_(WaterworksItems.DEPTH_SOUNDER.get());
                output.m_246326_(WaterworksItems.MAGNETIC_COMPASS.get());
                output.m_246326_(WaterworksItems.NAV_DATA_BUS.get());
                output.m_246326_(WaterworksItems.NAV_LIGHT_PANEL.get());
                output.m_246326_(WaterworksItems.BILGE_PUMP.get());
                output.m_246326_(WaterworksItems.BULKHEAD_DOOR.get());
            })
            .m_257652_());

    private WaterworksCreativeTabs() {}
}
