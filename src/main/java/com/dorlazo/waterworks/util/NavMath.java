/*
 * Turns Valkyrien Skies ship state into navigation values: the ship managing a block, its world
 * position and velocity, and its heading, pitch and roll in degrees taken from the YXZ Euler
 * angles of the ship-to-world rotation. Missing ships, transforms or rotations lead to a default
 * value instead of an exception.
 */
package com.dorlazo.waterworks.util;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public final class NavMath {
    /**
     * Below this horizontal speed, course over ground returns the caller's heading instead of the
     * direction of travel.
     */
    private static final double MIN_SPEED_FOR_COG = 0.02;

    private NavMath() {}

    public static Optional<Ship> resolveShipManagingBlock(Level level, BlockPos pos) {
        if (level == null) return Optional.empty();
        var api = ValkyrienSkiesMod.getApi();
        Ship ship = api.getShipManagingBlock(level, pos);
        return Optional.ofNullable(ship);
    }

    public static long getShipId(Ship ship) {
        // A null ship maps to -1.
        return ship == null ? -1L : ship.getId();
    }

    public static Vec3 getShipWorldPosition(Ship ship, BlockPos fallbackBlockPos) {
        if (ship == null) {
            return fallbackBlockPos.m_252807_();
        }
        // The transform's world position belongs to the ship itself, not to fallbackBlockPos, and
        // the block is converted only when the transform or its position is missing.
        ShipTransform transform = ship.getTransform();
        if (transform != null) {
            var position = transform.getPositionInWorld();
            if (position != null) {
                return new Vec3(position.x(), position.y(), position.z());
            }
        }
        var worldPos = VSGameUtilsKt.toWorldCoordinates(ship, fallbackBlockPos);
        return new Vec3(worldPos.x(), worldPos.y(), worldPos.z());
    }

    public static Vec3 getShipWorldVelocity(Ship ship) {
        if (ship == null) return Vec3.f_82478_;
        var shipVelocity = ship.getVelocity();
        if (shipVelocity == null) {
            return Vec3.f_82478_;
        }
        return new Vec3(shipVelocity.x(), shipVelocity.y(), shipVelocity.z());
    }

    public static Vec3 getBlockWorldPosition(Ship ship, BlockPos blockPos) {
        if (ship == null) {
            return blockPos.m_252807_();
        }
        // Unlike getShipWorldPosition, this always converts the given block, so the result is that
        // block's own world position.
        var worldPos = VSGameUtilsKt.toWorldCoordinates(ship, blockPos);
        return new Vec3(worldPos.x(), worldPos.y(), worldPos.z());
    }

    public static float computeHeadingDeg(Ship ship) {
        if (ship == null) return 0.0f;
        ShipTransform transform = ship.getTransform();
        if (transform == null) return 0.0f;
        var rot = transform.getShipToWorldRotation();
        if (rot == null) return 0.0f;

        // With YXZ order, y holds the yaw, x the pitch and z the roll, all in radians.
        Vector3d angles = rot.getEulerAnglesYXZ(new Vector3d());
        double yawDegMc = Math.toDegrees(angles.y());
        // The yaw turns counter-clockwise seen from above and a compass heading clockwise, so it
        // is negated, shifted by 180 and wrapped into [0, 360). Example: yaw 0 gives 180, and yaw
        // 90 (the ship's +Z turned to +X, east) gives 90.
        return AngleUtil.wrap360((float) (180.0 - yawDegMc));
    }

    public static float computePitchDeg(Ship ship) {
        ShipTransform transform = ship == null ? null : ship.getTransform();
        if (transform == null) return 0.0f;
        var rot = transform.getShipToWorldRotation();
        if (rot == null) return 0.0f;
        Vector3d angles = rot.getEulerAnglesYXZ(new Vector3d());
        // The angle is returned as JOML gives it, with no compass conversion, unlike the heading.
        return (float) Math.toDegrees(angles.x());
    }

    public static float computeRollDeg(Ship ship) {
        ShipTransform transform = ship == null ? null : ship.getTransform();
        if (transform == null) return 0.0f;
        var rot = transform.getShipToWorldRotation();
        if (rot == null) return 0.0f;
        Vector3d angles = rot.getEulerAnglesYXZ(new Vector3d());
        return (float) Math.toDegrees(angles.z());
    }

    public static float computeCourseOverGroundDeg(Vec3 velocity, float fallbackHeadingDeg) {
        if (velocity == null) return fallbackHeadingDeg;
        double vx = velocity.f_82479_;
        double vz = velocity.f_82481_;
        // Only x and z are used, so climbing or sinking does not change the course.
        double horizontalSpeed = Math.sqrt(vx * vx + vz * vz);
        if (horizontalSpeed < MIN_SPEED_FOR_COG) {
            return fallbackHeadingDeg;
        }
        // The angle is measured clockwise from -Z, so travel toward -Z gives 0, +X gives 90, +Z
        // gives 180 and -X gives 270.
        double rad = Math.atan2(vx, -vz);
        return AngleUtil.wrap360((float) Math.toDegrees(rad));
    }
}
