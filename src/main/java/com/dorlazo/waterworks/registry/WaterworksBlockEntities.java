/*
 * Declares the mod's block entity types in a deferred register under the namespace
 * "vs_waterworks". Each entry pairs a block entity constructor reference with a block from
 * WaterworksBlocks. That block is looked up inside the supplier, so the lookup happens only when
 * Forge fires the block entity type registry, which runs after blocks are registered. Seven types
 * are declared, and the bulkhead door block has no entry here. The BLOCK_ENTITIES register only
 * takes effect once it is registered on the mod event bus.
 */
package com.dorlazo.waterworks.registry;

import com.dorlazo.waterworks.helm.HelmBlockEntity;
import com.dorlazo.waterworks.nav.ChartplotterBlockEntity;
import com.dorlazo.waterworks.nav.DepthSounderBlockEntity;
import com.dorlazo.waterworks.nav.MagneticCompassBlockEntity;
import com.dorlazo.waterworks.nav.NavDataBusBlockEntity;
import com.dorlazo.waterworks.nav.NavLightControlPanelBlockEntity;
import com.dorlazo.waterworks.pump.BilgePumpBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class WaterworksBlockEntities {
    /**
     * Every entry below goes through this register, and the string given to each register call
     * becomes the path of that type's id in the vs_waterworks namespace.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "vs_waterworks");

    /**
     * WaterworksBlocks.HELM.get() must stay inside this supplier, because the block is not yet
     * registered when this class loads and a direct call there would fail; the same holds for
     * every entry below.
     */
    public static final RegistryObject<BlockEntityType<HelmBlockEntity>> HELM =
            BLOCK_ENTITIES.register("helm", () -> BlockEntityType.Builder.m_155273_(HelmBlockEntity::new, WaterworksBlocks.HELM.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<BilgePumpBlockEntity>> BILGE_PUMP =
            BLOCK_ENTITIES.register("bilge_pump", () -> BlockEntityType.Builder.m_155273_(BilgePumpBlockEntity::new, WaterworksBlocks.BILGE_PUMP.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<NavDataBusBlockEntity>> NAV_DATA_BUS =
            BLOCK_ENTITIES.register("nav_data_bus", () -> BlockEntityType.Builder.m_155273_(NavDataBusBlockEntity::new, WaterworksBlocks.NAV_DATA_BUS.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<ChartplotterBlockEntity>> CHARTPLOTTER =
            BLOCK_ENTITIES.register("chartplotter", () -> BlockEntityType.Builder.m_155273_(ChartplotterBlockEntity::new, WaterworksBlocks.CHARTPLOTTER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<DepthSounderBlockEntity>> DEPTH_SOUNDER =
            BLOCK_ENTITIES.register("depth_sounder", () -> BlockEntityType.Builder.m_155273_(DepthSounderBlockEntity::new, WaterworksBlocks.DEPTH_SOUNDER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<NavLightControlPanelBlockEntity>> NAV_LIGHT_PANEL =
            BLOCK_ENTITIES.register("nav_light_panel", () -> BlockEntityType.Builder.m_155273_(NavLightControlPanelBlockEntity::new, WaterworksBlocks.NAV_LIGHT_PANEL.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MagneticCompassBlockEntity>> MAGNETIC_COMPASS =
            BLOCK_ENTITIES.register("magnetic_compass", () -> BlockEntityType.Builder.m_155273_(MagneticCompassBlockEntity::new, WaterworksBlocks.MAGNETIC_COMPASS.get()).m_58966_(null));

    /**
     * The private constructor keeps the class a holder of static registry fields only.
     */
    private WaterworksBlockEntities() {}
}
