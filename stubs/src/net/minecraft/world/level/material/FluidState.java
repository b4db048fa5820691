// Stand-in for Minecraft's FluidState, written for this project: the fluid of a block state.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class FluidState {
    public static final FluidState EMPTY = new FluidState(new Fluid(Set.of()));

    private final Fluid fluid;

    public FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    // is(TagKey)
    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.hasTagForHost(tag);
    }
}
