// Stand-in for Minecraft's FluidTags, written for this project: the water tag.
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = new TagKey<>("minecraft:water");

    private FluidTags() {
    }
}
