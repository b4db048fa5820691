/*
 * Named world position on a route, with its creation time and type.
 */
package com.dorlazo.waterworks.data;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public record Waypoint(UUID id, String name, Vec3 worldPos, long createdAt, WaypointType type) {
}
