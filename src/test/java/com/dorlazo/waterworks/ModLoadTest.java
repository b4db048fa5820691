/*
 * Builds a host, whose constructor loads the mod, then checks the global registries it filled: the
 * entry count in each registry, the single creative tab and its item order, the one common config,
 * and the message ids on the network channel.
 */
package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.dorlazo.waterworks.config.WaterworksConfig;
import com.dorlazo.waterworks.network.C2SDepthConfig;
import com.dorlazo.waterworks.network.C2SSubscribeShipNav;
import com.dorlazo.waterworks.network.S2CRouteSync;
import com.dorlazo.waterworks.network.S2CShipNavSnapshot;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.registry.WaterworksItems;

import host.Host;
import host.HostRegistries;

import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/**
 * Loads the mod the way the host does (constructs VSWaterworks, fires registration and setup) and
 * checks what it registered.
 */
class ModLoadTest {
    @Test
    void loadingRegistersEveryEntryTheConfigAndTheChannel() {
        new Host();

        // The registries are static, so these counts see every entry the load made; one entry more
        // or fewer in any registry fails the test.
        assertEquals(8, ForgeRegistries.BLOCKS.getValues().size());
        assertEquals(8, ForgeRegistries.ITEMS.getValues().size());
        assertEquals(7, ForgeRegistries.BLOCK_ENTITY_TYPES.getValues().size());
        assertEquals(6, ForgeRegistries.MENU_TYPES.getValues().size());
        assertEquals(3, ForgeRegistries.SOUND_EVENTS.getValues().size());

        List<Object> tabs = HostRegistries.values(Registries.f_279569_);
        assertEquals(1, tabs.size());
        CreativeModeTab tab = (CreativeModeTab) tabs.get(0);
        // The tab's title must come back as something other than the bare key string.
        assertNotEquals("itemGroup.vs_waterworks", tab.m_40786_().getString());
        List<Item> expected = List.of(WaterworksItems.HELM.get(), WaterworksItems.CHARTPLOTTER.get(),
                WaterworksItems.DEPTH_SOUNDER.get(), WaterworksItems.MAGNETIC_COMPASS.get(),
                WaterworksItems.NAV_DATA_BUS.get(), WaterworksItems.NAV_LIGHT_PANEL.get(),
                WaterworksItems.BILGE_PUMP.get(), WaterworksItems.BULKHEAD_DOOR.get());
        // The tab shows all eight items, in exactly this order, so adding, dropping or reordering
        // its items fails here.
        assertEquals(expected, tab.displayItemsForHost().stream().map(ItemStack::m_41720_).toList());

        // Exactly one config is registered with the loading context: a common one built on the
        // mod's spec.
        assertEquals(List.of(new ModConfig(ModConfig.Type.COMMON, WaterworksConfig.SPEC)), ModLoadingContext.get().configsForHost());

        Map<Class<?>, Integer> ids = WaterworksNet.CHANNEL.idsForHost();
        // Fourteen message classes share the channel; four of their ids are pinned, so any change
        // that moves them fails.
        assertEquals(14, ids.size());
        assertEquals(0, ids.get(C2SSubscribeShipNav.class));
        assertEquals(2, ids.get(S2CShipNavSnapshot.class));
        assertEquals(3, ids.get(S2CRouteSync.class));
        assertEquals(13, ids.get(C2SDepthConfig.class));
    }
}
