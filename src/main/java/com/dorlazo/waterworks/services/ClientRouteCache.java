/*
 * Stores the last route for each ship id in a static concurrent map, pairing the route's waypoint
 * list with the id of its active waypoint.
 */
package com.dorlazo.waterworks.services;

import com.dorlazo.waterworks.data.Waypoint;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientRouteCache {
    public record ClientRoute(List<Waypoint> waypoints, UUID activeId) { }

    private static final Map<Long, ClientRoute> ROUTES = new ConcurrentHashMap<>();

    private ClientRouteCache() {}

    public static void put(long shipId, List<Waypoint> waypoints, UUID activeId) {
        ROUTES.put(shipId, new ClientRoute(waypoints, activeId));
    }

    public static ClientRoute get(long shipId) {
        ClientRoute route = ROUTES.get(shipId);
        // A ship with no stored route gets an empty immutable list and a null active id, never a
        // null route, so callers must still handle activeId being null.
        return route == null ? new ClientRoute(Collections.emptyList(), null) : route;
    }

    public static void clear() {
        ROUTES.clear();
    }
}
