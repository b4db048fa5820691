/*
 * Holds the last navigation light mode for each ship id in a static concurrent map, and get
 * returns OFF for any ship that was never put.
 */
package com.dorlazo.waterworks.services;

import com.dorlazo.waterworks.data.NavLightMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientNavLightCache {
    private static final Map<Long, NavLightMode> MODES = new ConcurrentHashMap<>();

    private ClientNavLightCache() {}

    public static void put(long shipId, NavLightMode mode) {
        // A null mode is ignored, so the ship keeps its previous mode and the map never holds
        // null.
        if (mode == null) return;
        MODES.put(shipId, mode);
    }

    public static NavLightMode get(long shipId) {
        return MODES.getOrDefault(shipId, NavLightMode.OFF);
    }

    public static void clear() {
        MODES.clear();
    }
}
