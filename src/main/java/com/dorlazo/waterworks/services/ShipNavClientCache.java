/*
 * Client cache of navigation snapshots keyed by each snapshot's own ship id, which also remembers
 * the snapshot most recently put for any ship and serves it through getLastSnapshot.
 */
package com.dorlazo.waterworks.services;

import com.dorlazo.waterworks.data.NavSnapshot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShipNavClientCache {
    private static final Map<Long, NavSnapshot> SNAPSHOTS = new ConcurrentHashMap<>();
    /**
     * This field is volatile so that a snapshot set by put on one thread is seen by
     * getLastSnapshot on another, and clear sets it back to null.
     */
    private static volatile NavSnapshot LAST_SNAPSHOT;

    private ShipNavClientCache() {}

    public static void put(NavSnapshot snapshot) {
        if (snapshot == null) return;
        SNAPSHOTS.put(snapshot.shipId(), snapshot);
        LAST_SNAPSHOT = snapshot;
    }

    public static NavSnapshot get(long shipId) {
        // Returns null for a ship that has no stored snapshot.
        return SNAPSHOTS.get(shipId);
    }

    public static NavSnapshot getLastSnapshot() {
        return LAST_SNAPSHOT;
    }

    public static void clear() {
        SNAPSHOTS.clear();
        LAST_SNAPSHOT = null;
    }
}
