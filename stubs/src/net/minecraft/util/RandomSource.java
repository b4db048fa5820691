// Stand-in for Minecraft's RandomSource, written for this project: the parameter type of
// scheduled block ticks.
package net.minecraft.util;

public interface RandomSource {
    // create
    static RandomSource m_216327_() {
        return new RandomSource() {
        };
    }
}
