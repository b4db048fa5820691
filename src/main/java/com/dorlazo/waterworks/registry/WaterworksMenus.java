/*
 * Registers menu types for six block screens under "vs_waterworks": helm, bilge pump,
 * chartplotter, depth sounder, nav light panel and magnetic compass. Each type is made by
 * IForgeMenuType.create from a factory that takes a window id, the player's inventory and a buffer
 * of extra data. The factory reads one value from that buffer with m_130135_ and passes it as the
 * third argument of the menu constructor. The nav data bus and bulkhead door have no menu type
 * here.
 */
package com.dorlazo.waterworks.registry;

import com.dorlazo.waterworks.helm.HelmMenu;
import com.dorlazo.waterworks.nav.ChartplotterMenu;
import com.dorlazo.waterworks.nav.DepthSounderMenu;
import com.dorlazo.waterworks.nav.MagneticCompassMenu;
import com.dorlazo.waterworks.nav.NavLightControlMenu;
import com.dorlazo.waterworks.pump.BilgePumpMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WaterworksMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "vs_waterworks");

    public static final RegistryObject<MenuType<HelmMenu>> HELM =
            MENUS.register("helm", () -> IForgeMenuType.create((windowId, inventory, data) ->
                    new HelmMenu(windowId, inventory, data.m_130135_())));

    public static final RegistryObject<MenuType<BilgePumpMenu>> BILGE_PUMP =
            MENUS.register("bilge_pump", () -> IForgeMenuType.create((windowId, inventory, data) ->
                    new BilgePumpMenu(windowId, inventory, data.m_130135_())));

    public static final RegistryObject<MenuType<ChartplotterMenu>> CHARTPLOTTER =
            MENUS.register("chartplotter", () -> IForgeMenuType.create((windowId, inventory, data) ->
                    new ChartplotterMenu(windowId, inventory, data.m_130135_())));

    public static final RegistryObject<MenuType<DepthSounderMenu>> DEPTH_SOUNDER =
            MENUS.register("depth_sounder", () -> IForgeMenuType.create((windowId, inventory, data) ->
                    new DepthSounderMenu(windowId, inventory, data.m_130135_())));

    public static final RegistryObject<MenuType<NavLightControlMenu>> NAV_LIGHT_PANEL =
            MENUS.register("nav_light_panel", () -> IForgeMenuType.create((windowId, inventory, data) ->
                    new NavLightControlMenu(windowId, inventory, data.m_130135_())));

    public static final RegistryObject<MenuType<MagneticCompassMenu>> MAGNETIC_COMPASS =
            MENUS.register("magnetic_compass", () -> IForgeMenuType.create((windowId, inventory, data) ->
                    new MagneticCompassMenu(windowId, inventory, data.m_130135_())));

    private WaterworksMenus() {}
}
