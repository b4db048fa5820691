/*
 * Static, concurrent table of pump readings keyed by ship id and then by block position. Each
 * bilge pump's server tick writes to it; readers get per-ship summaries or the raw entries.
 * Entries are immutable snapshots replaced on every update, and a ship's inner map is dropped once
 * its last pump is removed.
 */
package com.dorlazo.waterworks.pump;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public final class PumpRegistry {
    private static final ConcurrentHashMap<Long, ConcurrentHashMap<BlockPos, PumpEntry>> PUMPS = new ConcurrentHashMap<>();

    private PumpRegistry() {
    }

    public static void updatePump(long shipId, BlockPos pos, boolean enabled, double waterFraction) {
        // Non-positive ids and null positions are ignored, which matches the pump's rule that only
        // positive ids are ships.
        if (shipId <= 0 || pos == null) {
            return;
        }
        // Clamped here as well, so stored fractions stay within 0 to 1 whatever the caller passes.
        double clampedFraction = Math.min(1.0D, Math.max(0.0D, waterFraction));
        Map<BlockPos, PumpEntry> pumps = PUMPS.computeIfAbsent(shipId, id -> new ConcurrentHashMap<>());
        // Replaces any earlier snapshot at the same position, so each pump has at most one entry
        // per ship.
        pumps.put(pos, new PumpEntry(enabled, clampedFraction, pos));
    }

    public static void removePump(long shipId, BlockPos pos) {
        if (shipId <= 0 || pos == null) {
            return;
        }
        Map<BlockPos, PumpEntry> pumps = PUMPS.get(shipId);
        if (pumps == null) {
            return;
        }
        pumps.remove(pos);
        // An emptied ship is removed from the outer map, so later lookups for it take the empty
        // branches below.
        if (pumps.isEmpty()) {
            PUMPS.remove(shipId);
        }
    }

    public static PumpStats getStats(long shipId, double activeThreshold) {
        Map<BlockPos, PumpEntry> pumps = PUMPS.get(shipId);
        if (pumps == null || pumps.isEmpty()) {
            return PumpStats.EMPTY;
        }

        int total = 0;
        int active = 0;
        double activeWaterSum = 0.0D;

        for (PumpEntry entry : pumps.values()) {
            if (entry == null) {
                continue;
            }
            total++;
            // A pump is active only if it is enabled and at or above the threshold. For example, a
            // threshold of 0.25 with enabled pumps at 0.6 and 0.2 and a disabled one at 0.9 gives
            // total 3, active 1 and sum 0.6.
            if (entry.enabled && entry.waterFraction >= activeThreshold) {
                active++;
                activeWaterSum += entry.waterFraction;
            }
        }

        return new PumpStats(total, active, activeWaterSum);
    }

    public static Collection<PumpEntry> getPumps(long shipId) {
        Map<BlockPos, PumpEntry> pumps = PUMPS.get(shipId);
        if (pumps == null || pumps.isEmpty()) {
            return Collections.emptyList();
        }
        // Returns the map's live values view, not a copy, so later updates show through it.
        return pumps.values();
    }

    public static final class PumpEntry {
        private final boolean enabled;
        private final double waterFraction;
        private final BlockPos pos;

        private PumpEntry(boolean enabled, double waterFraction, BlockPos pos) {
            this.enabled = enabled;
            this.waterFraction = waterFraction;
            this.pos = pos;
        }

        public boolean enabled() {
            return enabled;
        }

        public double waterFraction() {
            return waterFraction;
        }

        public BlockPos pos() {
            return pos;
        }
    }

    public static final class PumpStats {
        public static final PumpStats EMPTY = new PumpStats(0, 0, 0.0D);

        private final int total;
        private final int active;
        private final double activeWaterSum;

        private PumpStats(int total, int active, double activeWaterSum) {
            this.total = total;
            this.active = active;
            this.activeWaterSum = activeWaterSum;
        }

        public int total() {
            return total;
        }

        public int active() {
            return active;
        }

        public double activeWaterSum() {
            return activeWaterSum;
        }
    }
}
