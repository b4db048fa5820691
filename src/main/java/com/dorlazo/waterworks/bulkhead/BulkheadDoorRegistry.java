/*
 * Keeps a server-wide, concurrent map from ship id to the bulkhead doors on that ship, keyed by
 * block position, with each entry holding a facing and an open flag. Door blocks add entries when
 * placed, change them when toggled and drop them when removed. Readers get either a count of open
 * versus total doors or the live entries. A ship's inner map is dropped once its last door is
 * removed, so an absent ship and an empty one read the same.
 */
package com.dorlazo.waterworks.bulkhead;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class BulkheadDoorRegistry {
    /**
     * The outer map is keyed by ship id; inner maps are created on demand by computeIfAbsent.
     */
    private static final ConcurrentHashMap<Long, ConcurrentHashMap<BlockPos, DoorEntry>> DOORS = new ConcurrentHashMap<>();

    private BulkheadDoorRegistry() {
    }

    public static void registerDoor(long shipId, BlockPos pos, Direction facing, boolean open) {
        // Non-positive ship ids are rejected, matching the -1 that door blocks use for a block on
        // no ship.
        if (shipId <= 0 || pos == null || facing == null) {
            return;
        }
        // put replaces any entry at the same position, so registering a door again resets its
        // facing and open flag.
        DOORS.computeIfAbsent(shipId, id -> new ConcurrentHashMap<>())
                .put(pos, new DoorEntry(pos, facing, open));
    }

    public static void unregisterDoor(long shipId, BlockPos pos) {
        if (shipId <= 0 || pos == null) {
            return;
        }
        Map<BlockPos, DoorEntry> doors = DOORS.get(shipId);
        if (doors == null) {
            return;
        }
        doors.remove(pos);
        // Dropping the empty inner map keeps ships with no doors out of the outer map.
        if (doors.isEmpty()) {
            DOORS.remove(shipId);
        }
    }

    public static void updateDoorState(long shipId, BlockPos pos, Direction facing, boolean open) {
        if (shipId <= 0 || pos == null || facing == null) {
            return;
        }
        // When no entry exists, an update creates one, so it also works as a register; otherwise
        // the existing entry is changed in place inside compute.
        DOORS.computeIfAbsent(shipId, id -> new ConcurrentHashMap<>())
                .compute(pos, (key, entry) -> {
                    if (entry == null) {
                        return new DoorEntry(pos, facing, open);
                    }
                    entry.open = open;
                    entry.facing = facing;
                    return entry;
                });
    }

    public static DoorStats getStats(long shipId) {
        Map<BlockPos, DoorEntry> doors = DOORS.get(shipId);
        if (doors == null || doors.isEmpty()) {
            return DoorStats.EMPTY;
        }
        int total = 0;
        int open = 0;
        // Null values are skipped; three doors with two open, for example, give DoorStats(3, 2)
        // and closed() returns 1.
        for (DoorEntry entry : doors.values()) {
            if (entry == null) {
                continue;
            }
            total++;
            if (entry.open) {
                open++;
            }
        }
        return new DoorStats(total, open);
    }

    public static Collection<DoorEntry> getDoors(long shipId) {
        Map<BlockPos, DoorEntry> doors = DOORS.get(shipId);
        if (doors == null || doors.isEmpty()) {
            return Collections.emptyList();
        }
        // Returns the map's values view rather than a copy, so callers see later changes.
        return doors.values();
    }

    public static final class DoorStats {
        public static final DoorStats EMPTY = new DoorStats(0, 0);
        private final int total;
        private final int open;

        private DoorStats(int total, int open) {
            this.total = total;
            // open is clamped into 0..total; open 5 with total 3 is stored as 3.
            this.open = Math.max(0, Math.min(open, total));
        }

        public int total() {
            return total;
        }

        public int open() {
            return open;
        }

        public int closed() {
            return Math.max(0, total - open);
        }
    }

    /**
     * Only the position is fixed; facing and open are changed in place by updateDoorState.
     */
    public static final class DoorEntry {
        private final BlockPos pos;
        private Direction facing;
        private boolean open;

        private DoorEntry(BlockPos pos, Direction facing, boolean open) {
            this.pos = pos;
            this.facing = facing;
            this.open = open;
        }

        public BlockPos pos() {
            return pos;
        }

        public Direction facing() {
            return facing;
        }

        public boolean open() {
            return open;
        }
    }
}
