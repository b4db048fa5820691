/*
 * Registers, once during client setup, which screen opens for each of the mod's six menu types:
 * helm, bilge pump, chartplotter, depth sounder, nav light panel and magnetic compass. The
 * subscriber listens on the mod event bus and only on the client distribution, so a dedicated
 * server never runs this registration or loads the screen classes from here.
 */
package com.dorlazo.waterworks.client;

import com.dorlazo.waterworks.helm.HelmMenu;
import com.dorlazo.waterworks.nav.ChartplotterMenu;
import com.dorlazo.waterworks.nav.DepthSounderMenu;
import com.dorlazo.waterworks.nav.MagneticCompassMenu;
import com.dorlazo.waterworks.nav.NavLightControlMenu;
import com.dorlazo.waterworks.pump.BilgePumpMenu;
import com.dorlazo.waterworks.registry.WaterworksMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "vs_waterworks", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registrations to the main thread, because Forge may run setup
        // event handlers in parallel with those of other mods.
        event.enqueueWork(() -> {
            // Each cast fixes the lambda to one menu and screen type pair so the generic register
            // call can infer its types; every constructor just passes on the menu, inventory and
            // title.
            MenuScreens.m_96206_(WaterworksMenus.HELM.get(),
                    (MenuScreens.ScreenConstructor<HelmMenu, HelmScreen>) (menu, inventory, title) ->
                            new HelmScreen(menu, inventory, title));
            MenuScreens.m_96206_(WaterworksMenus.BILGE_PUMP.get(),
                    (MenuScreens.ScreenConstructor<BilgePumpMenu, BilgePumpScreen>) (menu, inventory, title) ->
                            new BilgePumpScreen(menu, inventory, title));
            MenuScreens.m_96206_(WaterworksMenus.CHARTPLOTTER.get(),
                    (MenuScreens.ScreenConstructor<ChartplotterMenu, ChartplotterScreen>) (menu, inventory, title) ->
                            new ChartplotterScreen(menu, inventory, title));
            MenuScreens.m_96206_(WaterworksMenus.DEPTH_SOUNDER.get(),
                    (MenuScreens.ScreenConstructor<DepthSounderMenu, DepthSounderScreen>) (menu, inventory, title) ->
                            new DepthSounderScreen(menu, inventory, title));
            MenuScreens.m_96206_(WaterworksMenus.NAV_LIGHT_PANEL.get(),
                    (MenuScreens.ScreenConstructor<NavLightControlMenu, NavLightControlScreen>) (menu, inventory, title) ->
                            new NavLightControlScreen(menu, inventory, title));
            MenuScreens.m_96206_(WaterworksMenus.MAGNETIC_COMPASS.get(),
                    (MenuScreens.ScreenConstructor<MagneticCompassMenu, MagneticCompassScreen>) (menu, inventory, title) ->
                            new MagneticCompassScreen(menu, inventory, title));
        });
    }
}
