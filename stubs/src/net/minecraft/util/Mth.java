// Stand-in for Minecraft's Mth, written for this project: the helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    // clamp
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    // sin
    public static float m_14031_(float value) {
        return (float) Math.sin(value);
    }

    // floor
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }
}
