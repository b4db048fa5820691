/*
 * Exponential moving average in which the first sample is taken as it is and each later sample
 * moves the value by alpha of the gap. The angle form moves along the shortest turn, so 350 and 10
 * at alpha 0.5 give 0, not 180.
 */
package com.dorlazo.waterworks.util;

public final class EmaFilter {
    private final float alpha;
    private boolean hasValue;
    private float value;

    public EmaFilter(float alpha) {
        this.alpha = alpha;
    }

    public float update(float x) {
        if (!hasValue) {
            hasValue = true;
            value = x;
            return value;
        }
        // Example: a value of 10, an input of 20 and an alpha of 0.18 give 11.8.
        value = value + alpha * (x - value);
        return value;
    }

    public float updateAngleDeg(float degrees) {
        if (!hasValue) {
            hasValue = true;
            value = AngleUtil.wrap360(degrees);
            return value;
        }
        value = AngleUtil.lerpAngleDeg(value, degrees, alpha);
        return value;
    }

    public float get() {
        return value;
    }

    public boolean hasValue() {
        return hasValue;
    }

    public void reset() {
        hasValue = false;
        value = 0.0f;
    }
}
