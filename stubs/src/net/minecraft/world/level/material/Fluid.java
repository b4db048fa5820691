// Stand-in for Minecraft's Fluid, written for this project: a fluid and the tags it carries.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final Set<TagKey<Fluid>> tags;

    public Fluid(Set<TagKey<Fluid>> tags) {
        this.tags = tags;
    }

    public boolean hasTagForHost(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }
}
