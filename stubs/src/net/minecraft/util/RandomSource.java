// Stand-in for Minecraft's RandomSource, written for this project: the parameter type of
// scheduled block ticks.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    // nextInt
    int m_188503_(int bound);

    // create
    static RandomSource m_216327_() {
        Random random = new Random();
        return random::nextInt;
    }
}
