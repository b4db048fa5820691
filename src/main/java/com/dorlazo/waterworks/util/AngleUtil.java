/*
 * Degree helpers that wrap an angle into [0, 360), find the signed shortest turn between two
 * angles, and interpolate along that turn.
 */
package com.dorlazo.waterworks.util;

public final class AngleUtil {
    private AngleUtil() {}

    public static float wrap360(float degrees) {
        float wrapped = degrees % 360.0f;
        // Java's % keeps the sign of the dividend, so -30 stays -30 and is then shifted to 330.
        if (wrapped < 0.0f) {
            wrapped += 360.0f;
        }
        return wrapped;
    }

    public static float shortestDeltaDeg(float fromDeg, float toDeg) {
        float fromWrapped = wrap360(fromDeg);
        float toWrapped = wrap360(toDeg);
        float delta = toWrapped - fromWrapped;
        // Example: going from 350 to 10 gives a raw difference of -340, which becomes +20.
        if (delta > 180.0f) {
            delta -= 360.0f;
        } else if (delta < -180.0f) {
            delta += 360.0f;
        }
        return delta;
    }

    public static float lerpAngleDeg(float fromDeg, float toDeg, float t) {
        return wrap360(fromDeg + shortestDeltaDeg(fromDeg, toDeg) * t);
    }
}
