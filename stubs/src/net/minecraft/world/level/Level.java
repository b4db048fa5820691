// Stand-in for Minecraft's Level, written for this project: blocks by position, block entities,
// game time, scheduled block ticks and the sounds and level events played, over the host's
// WorldData that the server level and the client level share.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import host.WorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public abstract class Level implements BlockGetter {
    public final boolean f_46443_;
    protected final WorldData world;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    protected Level(boolean clientSide, WorldData world) {
        this.f_46443_ = clientSide;
        this.world = world;
    }

    public WorldData worldForHost() {
        return world;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return world.blockAt(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    // getGameTime
    public long m_46467_() {
        return world.gameTime();
    }

    /**
     * setBlock: stores the state; a change of block calls the old block's onRemove and the new
     * one's onPlace, removes the old block entity and makes the new one; flag 1 tells the six
     * neighbours.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (old.equals(state)) {
            return false;
        }
        world.putBlock(key, state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        if (oldBlock != newBlock) {
            oldBlock.m_6810_(old, this, key, state, false);
            BlockEntity removed = blockEntities.remove(key);
            if (removed != null) {
                removed.m_7651_();
            }
            newBlock.m_6807_(state, this, key, old, false);
            if (newBlock instanceof EntityBlock entityBlock && m_8055_(key).equals(state)) {
                BlockEntity created = entityBlock.m_142194_(key, state);
                if (created != null) {
                    created.m_142339_(this);
                    blockEntities.put(key, created);
                    created.onLoad();
                }
            }
        } else if (blockEntities.get(key) != null) {
            blockEntities.get(key).m_155250_(state);
        }
        if ((flags & 1) != 0) {
            for (Direction direction : Direction.values()) {
                BlockPos neighbour = key.m_121945_(direction);
                BlockState neighbourState = m_8055_(neighbour);
                neighbourState.m_60734_().m_6861_(neighbourState, this, neighbour, newBlock, key, false);
            }
        }
        return true;
    }

    // sendBlockUpdated: the server sends the block entity's update packet to the client level
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    // playSound
    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        world.recordSound(pos, sound, volume, pitch);
    }

    // levelEvent
    public void m_5898_(Player player, int type, BlockPos pos, int data) {
        world.recordLevelEvent(type, pos);
    }

    // scheduleTick
    public void m_186460_(BlockPos pos, Block block, int delay) {
        world.scheduleTick(pos.m_7949_(), block, delay);
    }

    // A redstone signal reaches pos when a host redstone block is next to it.
    public boolean hasNeighborSignalForHost(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (world.isSignalSource(m_8055_(pos.m_121945_(direction)))) {
                return true;
            }
        }
        return false;
    }
}
