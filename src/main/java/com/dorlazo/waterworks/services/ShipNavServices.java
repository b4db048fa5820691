/*
 * Hands out one ShipNavService per ServerLevel, created on the first get, and the weak keys let an
 * entry go once its level is no longer strongly reachable.
 */
package com.dorlazo.waterworks.services;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public final class ShipNavServices {
    private static final Map<ServerLevel, ShipNavService> SERVICES = new WeakHashMap<>();

    private ShipNavServices() {}

    public static ShipNavService get(ServerLevel level) {
        // WeakHashMap is not thread-safe, so every access goes through this lock.
        synchronized (SERVICES) {
            return SERVICES.computeIfAbsent(level, ShipNavService::new);
        }
    }
}
