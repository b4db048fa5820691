/*
 * Builds navigation snapshots for ships in one server level and passes route and light-mode
 * requests through to that level's saved data. Each snapshot combines the ship's position,
 * velocity and angles from NavMath. Heading, roll and pitch are smoothed by per-ship EMA filters,
 * and rate of turn comes from the raw heading. Each result is cached with the tick it was made on,
 * so getOrComputeSnapshotAt computes at most once per ship per tick, while updateSnapshotFromNode
 * always recomputes. The maps are plain HashMaps and use no locking.
 */
package com.dorlazo.waterworks.services;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.data.RouteState;
import com.dorlazo.waterworks.data.ShipNavSavedData;
import com.dorlazo.waterworks.util.AngleUtil;
import com.dorlazo.waterworks.util.EmaFilter;
import com.dorlazo.waterworks.util.NavMath;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.valkyrienskies.core.api.ships.Ship;

public final class ShipNavService {
    private final ServerLevel level;
    private final ShipNavSavedData saved;

    /**
     * Holds the last snapshot for each ship id, and getCachedSnapshot returns it without checking
     * its tick.
     */
    private final Map<Long, NavSnapshot> snapshotCache = new HashMap<>();
    /**
     * Records the tick each cached snapshot was made on, which is compared with the current tick
     * to decide whether to reuse it.
     */
    private final Map<Long, Long> snapshotTick = new HashMap<>();

    /**
     * Smoothing state kept for each ship across snapshots, where a lastTick of -1 means no heading
     * has been seen yet, so the first snapshot reports a rate of turn of 0.
     */
    private static final class FilterState {
        private final EmaFilter headingFilter = new EmaFilter(0.18f);
        private final EmaFilter rollFilter = new EmaFilter(0.15f);
        private final EmaFilter pitchFilter = new EmaFilter(0.15f);
        private long lastTick = -1;
        private float lastHeadingRawDeg;
    }

    private final Map<Long, FilterState> filters = new HashMap<>();

    public ShipNavService(ServerLevel level) {
        this.level = level;
        this.saved = ShipNavSavedData.get(level);
    }

    public ServerLevel level() {
        return level;
    }

    public NavSnapshot getCachedSnapshot(long shipId) {
        return snapshotCache.get(shipId);
    }

    public NavSnapshot getOrComputeSnapshotAt(BlockPos pos) {
        long tick = level.m_46467_();
        Optional<Ship> shipOpt = NavMath.resolveShipManagingBlock(level, pos);
        if (shipOpt.isEmpty()) {
            // A position that is not on a ship gets an invalid snapshot, and neither cache is
            // touched.
            return NavSnapshot.invalid();
        }

        Ship ship = shipOpt.get();
        long shipId = ship.getId();
        Long lastTick = snapshotTick.get(shipId);
        // A second call in the same tick reuses the first result even when pos is a different
        // block of the same ship, so the reference position of the first call wins.
        if (lastTick != null && lastTick == tick) {
            NavSnapshot cached = snapshotCache.get(shipId);
            return cached != null ? cached : NavSnapshot.invalid();
        }

        NavSnapshot computed = computeSnapshot(ship, pos, tick);
        snapshotCache.put(shipId, computed);
        snapshotTick.put(shipId, tick);
        return computed;
    }

    public void updateSnapshotFromNode(Ship ship, BlockPos nodePos) {
        if (ship == null) return;
        long tick = level.m_46467_();
        long shipId = ship.getId();

        // This recomputes even when the tick already has a snapshot, and each call feeds the
        // ship's filters one more sample.
        NavSnapshot computed = computeSnapshot(ship, nodePos, tick);
        snapshotCache.put(shipId, computed);
        snapshotTick.put(shipId, tick);
    }

    private NavSnapshot computeSnapshot(Ship ship, BlockPos referencePos, long tick) {
        long shipId = ship.getId();
        Vec3 worldPos = NavMath.getShipWorldPosition(ship, referencePos);
        Vec3 velocity = NavMath.getShipWorldVelocity(ship);
        float speed = (float) velocity.m_82553_();

        float rawHeading = NavMath.computeHeadingDeg(ship);
        float rawRoll = NavMath.computeRollDeg(ship);
        float rawPitch = NavMath.computePitchDeg(ship);
        float rawCourse = NavMath.computeCourseOverGroundDeg(velocity, rawHeading);

        // The filter state is created on a ship's first snapshot and is never removed here.
        FilterState state = filters.computeIfAbsent(shipId, id -> new FilterState());

        float heading = state.headingFilter.updateAngleDeg(rawHeading);
        float roll = state.rollFilter.update(rawRoll);
        float pitch = state.pitchFilter.update(rawPitch);

        // Rate of turn from the unfiltered heading, at 20 ticks per second
        float rotDegPerSec = 0.0f;
        if (state.lastTick >= 0) {
            // Example: readings 5 ticks apart give dt 0.25 s, and a raw heading moving from 350 to
            // 10 gives delta 20, so the rate is 80 degrees per second.
            float dt = (tick - state.lastTick) / 20.0f;
            // A recomputation in the same tick gives dt 0, so the rate stays 0 instead of dividing
            // by zero.
            if (dt > 0.0001f) {
                float delta = AngleUtil.shortestDeltaDeg(state.lastHeadingRawDeg, rawHeading);
                rotDegPerSec = delta / dt;
            }
        }
        // The tick and heading are updated only after the rate is found, so the next call measures
        // against this call's raw heading.
        state.lastTick = tick;
        state.lastHeadingRawDeg = rawHeading;

        // Course over ground is passed on unfiltered, while heading, roll and pitch are the
        // smoothed values.
        return new NavSnapshot(shipId, worldPos, velocity, speed,
                heading, rawCourse, rotDegPerSec,
                roll, pitch, true);
    }

    public RouteState getRoute(long shipId) {
        return saved.getOrCreateRoute(shipId);
    }

    public ShipNavSavedData saved() {
        return saved;
    }

    public NavLightMode getNavLightMode(long shipId) {
        return saved.getNavLightMode(shipId);
    }

    public void setNavLightMode(long shipId, NavLightMode mode) {
        saved.setNavLightMode(shipId, mode);
    }
}
