/*
 * Immutable per-ship motion readout holding position, velocity, speed and attitude angles, with a
 * flag telling whether a ship was read.
 */
package com.dorlazo.waterworks.data;

import net.minecraft.world.phys.Vec3;

public record NavSnapshot(
    long shipId,
    Vec3 worldPos,
    Vec3 velocity,
    float speed,
    float headingDeg,
    float courseDeg,
    float rotDegPerSec,
    float rollDeg,
    float pitchDeg,
    boolean valid
) {
    /**
     * Placeholder with ship id -1 and valid false, so check valid before trusting any field.
     */
    public static NavSnapshot invalid() {
        return new NavSnapshot(-1L, Vec3.f_82478_, Vec3.f_82478_, 0f, 0f, 0f, 0f, 0f, 0f, false);
    }
}
