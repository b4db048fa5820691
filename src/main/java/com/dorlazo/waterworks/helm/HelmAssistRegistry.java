/*
 * Keeps a process-wide count, per ship id, of registered helms and of those with assist enabled.
 * getAssistScale returns the caller's multiplier while any enabled helm is counted, and 1.0
 * otherwise. Ids at or below zero are ignored throughout.
 */
package com.dorlazo.waterworks.helm;

import java.util.concurrent.ConcurrentHashMap;

public final class HelmAssistRegistry {
    private static final class HelmCount {
        private int total;
        private int enabled;
    }

    private static final ConcurrentHashMap<Long, HelmCount> SHIP_HELMS = new ConcurrentHashMap<>();

    private HelmAssistRegistry() {
    }

    public static void registerHelm(long shipId, boolean assistEnabled) {
        if (shipId <= 0L) {
            return;
        }
        // compute updates this key's count atomically, creating the count on the first helm.
        SHIP_HELMS.compute(shipId, (id, state) -> {
            if (state == null) {
                state = new HelmCount();
            }
            state.total++;
            if (assistEnabled) {
                state.enabled++;
            }
            return state;
        });
    }

    public static void unregisterHelm(long shipId, boolean assistEnabled) {
        if (shipId <= 0L) {
            return;
        }
        SHIP_HELMS.computeIfPresent(shipId, (id, state) -> {
            state.total--;
            if (assistEnabled) {
                state.enabled--;
            }
            // The entry is dropped once its last helm leaves, so a later register starts from
            // zero.
            if (state.total <= 0) {
                return null;
            }
            // enabled is clamped at zero so a mismatched unregister cannot drive it negative.
            if (state.enabled < 0) {
                state.enabled = 0;
            }
            return state;
        });
    }

    public static void updateAssist(long shipId, boolean wasEnabled, boolean isEnabled) {
        if (shipId <= 0L || wasEnabled == isEnabled) {
            return;
        }
        // Applies the change as a delta. For example, enabled 2 with one helm switched off gives
        // 1. Ships not in the map are left untouched.
        SHIP_HELMS.computeIfPresent(shipId, (id, state) -> {
            if (wasEnabled) {
                state.enabled--;
            }
            if (isEnabled) {
                state.enabled++;
            }
            if (state.enabled < 0) {
                state.enabled = 0;
            }
            return state;
        });
    }

    public static double getAssistScale(long shipId, double assistMultiplier) {
        if (shipId <= 0L) {
            return 1.0;
        }
        HelmCount state = SHIP_HELMS.get(shipId);
        if (state == null || state.enabled <= 0) {
            return 1.0;
        }
        // With three helms and one enabled, the result is assistMultiplier itself, not scaled by
        // the count.
        return assistMultiplier;
    }
}
