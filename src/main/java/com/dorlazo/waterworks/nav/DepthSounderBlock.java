package com.dorlazo.waterworks.nav;

import com.dorlazo.waterworks.registry.WaterworksBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

/**
 * Depth sounder. Its block entity measures the water below every server tick; using the block
 * opens the sounder screen.
 */
public class DepthSounderBlock extends Block implements EntityBlock {
    public DepthSounderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DepthSounderBlockEntity(pos, state);
    }

    /**
     * Ticks only on the server and only for this block's own entity type; the client copy
     * just mirrors what the server sends.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.f_46443_ || type != WaterworksBlockEntities.DEPTH_SOUNDER.get()) {
            return null;
        }
        return (l, p, s, be) -> DepthSounderBlockEntity.serverTick(l, p, s, (DepthSounderBlockEntity) be);
    }

    /**
     * The server opens the menu and sends pos along, which the client's menu factory reads.
     * Either side reports the use as handled, so the held item is never used on this block.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof DepthSounderBlockEntity blockEntity) {
            NetworkHooks.openScreen(serverPlayer, blockEntity, pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
