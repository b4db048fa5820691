// Stand-in for Minecraft's SoundType, written for this project: the sound sets the mod names.
package net.minecraft.world.level.block;

public record SoundType(String name) {
    public static final SoundType f_56736_ = new SoundType("wood");
    public static final SoundType f_56743_ = new SoundType("metal");
}
