// Stand-in for Minecraft's BlockEntity (with Forge's onLoad and onChunkUnloaded), written for this
// project: per-block data with its level, position and state, saved through saveAdditional.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    // getType
    public BlockEntityType<?> m_58903_() {
        return type;
    }

    // setLevel
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    // getBlockPos
    public BlockPos m_58899_() {
        return f_58858_;
    }

    // getBlockState
    public BlockState m_58900_() {
        return blockState;
    }

    // setBlockState
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    // setChanged: the host saves on request, so nothing needs marking
    public void m_6596_() {
    }

    // saveAdditional
    protected void m_183515_(CompoundTag tag) {
    }

    // load
    public void m_142466_(CompoundTag tag) {
    }

    // saveWithoutMetadata: what the level stores for this block entity
    public final CompoundTag m_187480_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    // getUpdateTag
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    // getUpdatePacket
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    // setRemoved
    public void m_7651_() {
        removed = true;
    }

    // isRemoved
    public boolean m_58901_() {
        return removed;
    }

    public void onLoad() {
    }

    public void onChunkUnloaded() {
    }
}
