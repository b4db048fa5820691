// Stand-in for Minecraft's ContainerLevelAccess, written for this project: a level and position a
// menu is bound to.
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    // evaluate
    <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback);

    // create
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> T m_39299_(BiFunction<Level, BlockPos, T> function, T fallback) {
                return function.apply(level, pos);
            }
        };
    }
}
