/*
 * Registers one block item for each block in WaterworksBlocks, each under the same registry id as
 * its block and with a default Item.Properties. Each supplier resolves its block with get() when
 * the item registry fires, which Forge runs after blocks, so the block is present by then. Eight
 * items are declared, matching the eight blocks, and WaterworksCreativeTabs reads them.
 */
package com.dorlazo.waterworks.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DoubleHighBlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WaterworksItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "vs_waterworks");

    public static final RegistryObject<Item> HELM = ITEMS.register("helm",
            () -> new BlockItem(WaterworksBlocks.HELM.get(), new Item.Properties()));
    public static final RegistryObject<Item> BILGE_PUMP = ITEMS.register("bilge_pump",
            () -> new BlockItem(WaterworksBlocks.BILGE_PUMP.get(), new Item.Properties()));
    /**
     * This is the one entry built as a DoubleHighBlockItem rather than a plain BlockItem, so
     * placing it goes through that class's placement logic instead of the single-block path the
     * other items use.
     */
    public static final RegistryObject<Item> BULKHEAD_DOOR =
            ITEMS.register("bulkhead_door",
                    () -> new DoubleHighBlockItem(
                            WaterworksBlocks.BULKHEAD_DOOR.get(),
                            new Item.Properties()
                    ));
    public static final RegistryObject<Item> NAV_DATA_BUS = ITEMS.register("nav_data_bus",
            () -> new BlockItem(WaterworksBlocks.NAV_DATA_BUS.get(), new Item.Properties()));
    public static final RegistryObject<Item> CHARTPLOTTER = ITEMS.register("chartplotter",
            () -> new BlockItem(WaterworksBlocks.CHARTPLOTTER.get(), new Item.Properties()));
    public static final RegistryObject<Item> DEPTH_SOUNDER = ITEMS.register("depth_sounder",
            () -> new BlockItem(WaterworksBlocks.DEPTH_SOUNDER.get(), new Item.Properties()));
    public static final RegistryObject<Item> NAV_LIGHT_PANEL = ITEMS.register("nav_light_panel",
            () -> new BlockItem(WaterworksBlocks.NAV_LIGHT_PANEL.get(), new Item.Properties()));
    public static final RegistryObject<Item> MAGNETIC_COMPASS = ITEMS.register("magnetic_compass",
            () -> new BlockItem(WaterworksBlocks.MAGNETIC_COMPASS.get(), new Item.Properties()));

    private WaterworksItems() {}
}
