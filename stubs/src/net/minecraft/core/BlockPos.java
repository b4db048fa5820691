// Stand-in for Minecraft's BlockPos, written for this project: immutable block coordinates and a
// mutable cursor.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * Integer block coordinates: relative, above and below return new positions, while the mutable
 * cursor's move shifts itself in place and m_7949_ copies it out.
 */
public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    // containing: the block that holds the point
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    // relative
    public BlockPos m_121945_(Direction direction) {
        return new BlockPos(x + direction.m_122429_(), y + direction.m_122430_(), z + direction.m_122431_());
    }

    // above
    public BlockPos m_7494_() {
        return m_121945_(Direction.UP);
    }

    // below
    public BlockPos m_7495_() {
        return m_121945_(Direction.DOWN);
    }

    // getCenter
    public Vec3 m_252807_() {
        return new Vec3(x + 0.5, y + 0.5, z + 0.5);
    }

    // mutable
    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(x, y, z);
    }

    // immutable
    public BlockPos m_7949_() {
        return this;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        // move
        public MutableBlockPos m_122173_(Direction direction) {
            x += direction.m_122429_();
            y += direction.m_122430_();
            z += direction.m_122431_();
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(x, y, z);
        }
    }
}
