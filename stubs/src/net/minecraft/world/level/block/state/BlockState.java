// Stand-in for Minecraft's BlockState, written for this project: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    @Override
    protected BlockState copyWithForHost(Map<Property<?>, Comparable<?>> values) {
        return new BlockState(owner, values);
    }

    // getBlock
    public Block m_60734_() {
        return owner;
    }

    // is(Block)
    public boolean m_60713_(Block block) {
        return owner == block;
    }

    // getFluidState
    public FluidState m_60819_() {
        return owner.fluidStateForHost();
    }

    // isRedstoneConductor: the host's solid blocks
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return owner.isSolidForHost();
    }
}
