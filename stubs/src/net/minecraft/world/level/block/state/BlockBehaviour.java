// Stand-in for Minecraft's BlockBehaviour, written for this project: the block callbacks that the
// host calls, each doing nothing by default, and the block properties builder.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    // use
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    // neighborChanged
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
    }

    // onPlace
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    // onRemove
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
    }

    // tick: a scheduled block tick
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public boolean isSolidForHost() {
        return properties.solidForHost;
    }

    public FluidState fluidStateForHost() {
        return properties.fluidForHost;
    }

    public static class Properties {
        private boolean solidForHost;
        private FluidState fluidForHost = FluidState.EMPTY;

        // of
        public static Properties m_284310_() {
            return new Properties();
        }

        // strength
        public Properties m_60978_(float strength) {
            // Strength is ignored here, unlike Minecraft, which sets destroy time and explosion
            // resistance from it.
            return this;
        }

        // sound
        public Properties m_60918_(SoundType soundType) {
            // The sound type is dropped in this stub, where Minecraft keeps it for the block's
            // sounds.
            return this;
        }

        // noOcclusion
        public Properties m_60955_() {
            // Nothing is recorded here, unlike Minecraft, which marks the block as not occluding.
            return this;
        }

        public Properties solidForHost() {
            this.solidForHost = true;
            return this;
        }

        public Properties fluidForHost(FluidState fluid) {
            this.fluidForHost = fluid;
            return this;
        }
    }
}
