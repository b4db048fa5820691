/*
 * Extends the vanilla door so that, on the server, each door sitting on a Valkyrien Skies ship has
 * its open state mirrored in BulkheadDoorRegistry, and opened doors can close themselves after a
 * configured delay. Interaction and neighbour updates compare the lower half's f_52727_ flag
 * before and after the parent logic runs, push any change to the registry, and queue a scheduled
 * tick. Placement registers the door and removal unregisters it. The scheduled tick closes the
 * door through setDoorOpen, which writes both halves and updates the registry again. Client-side
 * calls and blocks on no ship never reach the registry.
 */
package com.dorlazo.waterworks.bulkhead;

import com.dorlazo.waterworks.config.WaterworksConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;

import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public class BulkheadDoorBlock extends DoorBlock {
    public BulkheadDoorBlock(BlockBehaviour.Properties properties) {
        super(properties, BlockSetType.f_271132_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The state is always read from the lower half, even when the upper half was clicked, so
        // the before/after comparison and the registry key both use the lower position.
        BlockPos lowerPos = getLowerPos(state, pos);
        BlockState lowerBefore = level.m_8055_(lowerPos);
        boolean wasOpen = lowerBefore.m_61143_(f_52727_);

        InteractionResult result = super.m_6227_(state, level, pos, player, hand, hit);
        // Stops on the client, or when the parent handler's result does not count as consumed, so
        // the registry only follows interactions the server actually acted on.
        if (level.f_46443_ || !result.m_19077_()) {
            return result;
        }

        BlockState lowerState = level.m_8055_(lowerPos);
        boolean isOpen = lowerState.m_61143_(f_52727_);
        if (wasOpen != isOpen && level instanceof ServerLevel serverLevel) {
            updateRegistry(serverLevel, lowerPos, wasOpen, isOpen);
        }
        // The tick is queued after every handled interaction; scheduleAutoClose itself skips doors
        // that are closed or have f_52729_ set.
        if (level instanceof ServerLevel serverLevel) {
            scheduleAutoClose(serverLevel, lowerPos, lowerState);
        }
        return result;
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        // wasOpen is captured before super runs because the parent may rewrite the block at pos;
        // the fresh state is read again afterwards.
        boolean wasOpen = state.m_61143_(f_52727_);
        super.m_6861_(state, level, pos, block, fromPos, isMoving);
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Only the lower half reports, so updates reaching the upper half do nothing here and each
        // door keeps a single registry entry.
        if (state.m_61143_(f_52730_) != DoubleBlockHalf.LOWER) {
            return;
        }

        BlockState lowerState = level.m_8055_(pos);
        boolean isOpen = lowerState.m_61143_(f_52727_);
        if (wasOpen != isOpen) {
            updateRegistry(serverLevel, pos, wasOpen, isOpen);
        }
        scheduleAutoClose(serverLevel, pos, lowerState);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER) {
            registerDoor(serverLevel, pos, state.m_61143_(f_52727_));
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // Unregisters only when the block is replaced by a different block; a state change of
            // this same block, such as opening, keeps the entry and goes through updateRegistry
            // instead.
            if (!state.m_60713_(newState.m_60734_()) && state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER) {
                unregisterDoor(serverLevel, pos, state.m_61143_(f_52727_));
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(f_52730_) != DoubleBlockHalf.LOWER) {
            return;
        }
        // A door that is already closed, or has f_52729_ set, is left alone, so a tick queued
        // earlier does not act on a door whose state has since changed.
        if (!state.m_61143_(f_52727_) || state.m_61143_(f_52729_)) {
            return;
        }
        setDoorOpen(level, pos, state, false);
    }

    /**
     * A configured delay of zero or less turns auto-close off; a value of 100, for example, queues
     * a tick 100 ticks later at the lower position.
     */
    private void scheduleAutoClose(ServerLevel level, BlockPos lowerPos, BlockState state) {
        if (!state.m_61143_(f_52727_) || state.m_61143_(f_52729_)) {
            return;
        }
        int delay = WaterworksConfig.BULKHEAD_AUTOCLOSE_TICKS.get();
        if (delay <= 0) {
            return;
        }
        level.m_186460_(lowerPos, this, delay);
    }

    /**
     * Returns with no side effects when the door is already in the requested state; otherwise it
     * writes both halves directly, plays a level event and then updates the registry.
     */
    private void setDoorOpen(ServerLevel level, BlockPos lowerPos, BlockState lowerState, boolean open) {
        boolean wasOpen = lowerState.m_61143_(f_52727_);
        if (wasOpen == open) {
            return;
        }

        BlockState newLower = lowerState.m_61124_(f_52727_, open);
        BlockPos upperPos = lowerPos.m_7494_();
        BlockState upperState = level.m_8055_(upperPos);
        level.m_7731_(lowerPos, newLower, 10);
        // The upper half is rewritten only if it is still this block, so a missing or replaced
        // upper half is not overwritten.
        if (upperState.m_60734_() == this) {
            level.m_7731_(upperPos, upperState.m_61124_(f_52727_, open), 10);
        }
        level.m_5898_(null, open ? 1005 : 1011, lowerPos, 0);
        updateRegistry(level, lowerPos, wasOpen, open);
    }

    private void registerDoor(ServerLevel level, BlockPos pos, boolean open) {
        long shipId = resolveShipId(level, pos);
        if (shipId <= 0) {
            return;
        }
        Direction facing = level.m_8055_(pos).m_61143_(f_52726_);
        BulkheadDoorRegistry.registerDoor(shipId, pos, facing, open);
    }

    private void unregisterDoor(ServerLevel level, BlockPos pos, boolean open) {
        long shipId = resolveShipId(level, pos);
        if (shipId <= 0) {
            return;
        }
        BulkheadDoorRegistry.unregisterDoor(shipId, pos);
    }

    private void updateRegistry(ServerLevel level, BlockPos pos, boolean wasOpen, boolean isOpen) {
        long shipId = resolveShipId(level, pos);
        if (shipId <= 0) {
            return;
        }
        Direction facing = level.m_8055_(pos).m_61143_(f_52726_);
        BulkheadDoorRegistry.updateDoorState(shipId, pos, facing, isOpen);
    }

    /**
     * The Valkyrien Skies API finds the ship managing the block; -1 marks a block on no ship, and
     * every caller treats an id of zero or less as unmanaged.
     */
    private long resolveShipId(Level level, BlockPos pos) {
        Ship ship = ValkyrienSkiesMod.getApi().getShipManagingBlock(level, pos);
        return ship == null ? -1L : ship.getId();
    }

    private static BlockPos getLowerPos(BlockState state, BlockPos pos) {
        // For the upper half, the lower half is the block directly below.
        return state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
    }
}
