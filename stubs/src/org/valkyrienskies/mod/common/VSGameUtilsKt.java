// Stand-in for Valkyrien Skies' VSGameUtilsKt, written for this project: ship-to-world mapping
// through the ship's transform, and the server level of a dimension id.
package org.valkyrienskies.mod.common;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import org.joml.Vector3d;
import org.valkyrienskies.core.api.ships.Ship;

public final class VSGameUtilsKt {
    private VSGameUtilsKt() {
    }

    // The block centre carried into the world.
    public static Vector3d toWorldCoordinates(Ship ship, BlockPos pos) {
        return toWorldCoordinates(ship, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new Vector3d());
    }

    public static Vector3d toWorldCoordinates(Ship ship, double x, double y, double z, Vector3d dest) {
        return ship.getTransform().getShipToWorld().transformPosition(x, y, z, dest);
    }

    public static ServerLevel getLevelFromDimensionId(MinecraftServer server, String dimensionId) {
        for (ServerLevel level : server.m_129785_()) {
            if (level.worldForHost().dimension().equals(dimensionId)) {
                return level;
            }
        }
        return null;
    }
}
