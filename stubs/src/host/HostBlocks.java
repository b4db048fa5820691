// Part of the stand-in host written for this project: the host's own blocks. Air, stone (solid,
// the sea bed), water (its fluid carries the water tag) and a redstone block that powers its
// neighbours.
package host;

import java.util.Set;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public final class HostBlocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_284310_());
    public static final Block STONE = new Block(BlockBehaviour.Properties.m_284310_().solidForHost());
    public static final Block WATER = new Block(BlockBehaviour.Properties.m_284310_()
            .fluidForHost(new FluidState(new Fluid(Set.of(FluidTags.f_13131_)))));
    public static final Block REDSTONE_BLOCK = new Block(BlockBehaviour.Properties.m_284310_().solidForHost());

    private HostBlocks() {
    }
}
