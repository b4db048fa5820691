/*
 * Declares the mod's eight blocks in a deferred register under "vs_waterworks". Each supplier
 * builds a fresh properties object, passes a float through m_60978_ and a sound type through
 * m_60918_, and hands the result to the block's own class. The suppliers run only when the block
 * registry fires. WaterworksItems, WaterworksBlockEntities and WaterworksCreativeTabs read these
 * RegistryObjects, so renaming or removing an entry here means changing them as well.
 */
package com.dorlazo.waterworks.registry;

import com.dorlazo.waterworks.bulkhead.BulkheadDoorBlock;
import com.dorlazo.waterworks.helm.HelmBlock;
import com.dorlazo.waterworks.nav.ChartplotterBlock;
import com.dorlazo.waterworks.nav.DepthSounderBlock;
import com.dorlazo.waterworks.nav.MagneticCompassBlock;
import com.dorlazo.waterworks.nav.NavDataBusBlock;
import com.dorlazo.waterworks.nav.NavLightControlPanelBlock;
import com.dorlazo.waterworks.pump.BilgePumpBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WaterworksBlocks {
    /**
     * This register must be registered on the mod event bus before block registration runs, or
     * every RegistryObject here stays empty and calls to get() fail.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "vs_waterworks");

    /**
     * The helm, chartplotter, nav light panel and magnetic compass share the float 2.5f and the
     * same sound type. The bilge pump, nav data bus and depth sounder use 3.5f with a different
     * sound type.
     */
    public static final RegistryObject<Block> HELM = BLOCKS.register("helm",
            () -> new HelmBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> BILGE_PUMP = BLOCKS.register("bilge_pump",
            () -> new BilgePumpBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)));
    /**
     * This is the only block with an extra m_60955_ call in its properties chain and the only one
     * given 5.0f. It also has no block entity type or menu type in the other registry classes.
     */
    public static final RegistryObject<Block> BULKHEAD_DOOR =
            BLOCKS.register("bulkhead_door",
                    () -> new BulkheadDoorBlock(
                            BlockBehaviour.Properties.m_284310_()
                                    .m_60978_(5.0f)
                                    .m_60918_(SoundType.f_56743_)
                                    .m_60955_()
                    ));

    public static final RegistryObject<Block> NAV_DATA_BUS = BLOCKS.register("nav_data_bus",
            () -> new NavDataBusBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Block> CHARTPLOTTER = BLOCKS.register("chartplotter",
            () -> new ChartplotterBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> DEPTH_SOUNDER = BLOCKS.register("depth_sounder",
            () -> new DepthSounderBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(3.5f)
                    .m_60918_(SoundType.f_56743_)));
    public static final RegistryObject<Block> NAV_LIGHT_PANEL = BLOCKS.register("nav_light_panel",
            () -> new NavLightControlPanelBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56736_)));
    public static final RegistryObject<Block> MAGNETIC_COMPASS = BLOCKS.register("magnetic_compass",
            () -> new MagneticCompassBlock(BlockBehaviour.Properties.m_284310_()
                    .m_60978_(2.5f)
                    .m_60918_(SoundType.f_56736_)));

    private WaterworksBlocks() {}
}
