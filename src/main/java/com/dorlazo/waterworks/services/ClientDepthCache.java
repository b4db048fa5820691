/*
 * Keeps the latest depth reading for each block position in one static concurrent map: put
 * replaces the entry, get reads it and clear empties the map.
 */
package com.dorlazo.waterworks.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public final class ClientDepthCache {
    public record DepthState(boolean valid, int depthCm, int keelDepthCm, byte alarmLevel) {
        /**
         * Level 1 counts as an alarm but not as an emergency, while level 2 and above count as
         * both.
         */
        public boolean alarm() { return alarmLevel > 0; }
        public boolean emergency() { return alarmLevel >= 2; }
    }

    private static final Map<BlockPos, DepthState> DEPTH = new ConcurrentHashMap<>();

    private ClientDepthCache() {}

    public static void put(BlockPos pos, boolean valid, int depthCm, int keelDepthCm, byte alarmLevel) {
        DEPTH.put(pos, new DepthState(valid, depthCm, keelDepthCm, alarmLevel));
    }

    public static DepthState get(BlockPos pos) {
        // A position that was never put returns a new state with valid false, both depths -1 and
        // level 0, rather than null, and nothing is stored for it.
        return DEPTH.getOrDefault(pos, new DepthState(false, -1, -1, (byte) 0));
    }

    public static void clear() {
        DEPTH.clear();
    }
}
