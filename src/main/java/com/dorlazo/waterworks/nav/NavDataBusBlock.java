package com.dorlazo.waterworks.nav;

import com.dorlazo.waterworks.registry.WaterworksBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Navigation data bus. It has no screen; its block entity feeds the ship's navigation snapshot
 * every server tick.
 */
public class NavDataBusBlock extends Block implements EntityBlock {
    public NavDataBusBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new NavDataBusBlockEntity(pos, state);
    }

    /**
     * Ticks only on the server and only for this block's own entity type; the client copy
     * just mirrors what the server sends.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_ || type != WaterworksBlockEntities.NAV_DATA_BUS.get()) {
            return null;
        }
        return (l, p, s, be) -> NavDataBusBlockEntity.serverTick(l, p, s, (NavDataBusBlockEntity) be);
    }
}
