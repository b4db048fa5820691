package com.dorlazo.waterworks;

import com.dorlazo.waterworks.config.WaterworksConfig;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.registry.WaterworksBlockEntities;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.registry.WaterworksCreativeTabs;
import com.dorlazo.waterworks.registry.WaterworksItems;
import com.dorlazo.waterworks.registry.WaterworksMenus;
import com.dorlazo.waterworks.registry.WaterworksSounds;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point. FML builds this once at load; it attaches every register to the mod bus, hooks
 * flooding and water drag into the ship physics tick, and leaves the network channel to common
 * setup.
 */
@Mod("vs_waterworks")
public class VSWaterworks {
    public static final Logger LOGGER = LoggerFactory.getLogger("vs_waterworks");

    public VSWaterworks() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The order of these calls does not matter.
        WaterworksBlocks.BLOCKS.register(modBus);
        WaterworksItems.ITEMS.register(modBus);
        WaterworksBlockEntities.BLOCK_ENTITIES.register(modBus);
        WaterworksMenus.MENUS.register(modBus);
        WaterworksSounds.SOUND_EVENTS.register(modBus);
        WaterworksCreativeTabs.TABS.register(modBus);

        // One common config, shared by server and client; values can be read only once it loads.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, WaterworksConfig.SPEC);

        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::commonSetup);

        // Both register a physics tick listener once; later calls do nothing.
        FloodingController.applyFlooding();
        WaterDragTuner.applyWaterDragOverride();
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Setup runs in parallel across mods, so the channel's messages are registered on the main
        // thread.
        event.enqueueWork(WaterworksNet::init);
    }
}
