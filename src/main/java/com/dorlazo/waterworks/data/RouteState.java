/*
 * Holds one ship's ordered waypoint list and the id of its active waypoint. Adding and removing
 * keep the active id pointing at a listed waypoint whenever one exists, while setActive stores any
 * id unchecked.
 */
package com.dorlazo.waterworks.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public final class RouteState {
    private final List<Waypoint> waypoints = new ArrayList<>();
    private UUID activeId;

    public List<Waypoint> waypointsView() {
        return Collections.unmodifiableList(waypoints);
    }

    public UUID activeId() {
        return activeId;
    }

    public void setActive(UUID activeId) {
        this.activeId = activeId;
    }

    public void clear() {
        waypoints.clear();
        activeId = null;
    }

    /**
     * The first waypoint added while no active id is set becomes active.
     */
    public void add(Waypoint waypoint) {
        waypoints.add(waypoint);
        if (activeId == null) {
            activeId = waypoint.id();
        }
    }

    public boolean remove(UUID id) {
        boolean removed = waypoints.removeIf(wp -> wp.id().equals(id));
        // Removing the active waypoint moves the active mark to the first remaining waypoint, or
        // to null when the list is empty.
        if (removed && id.equals(activeId)) {
            activeId = waypoints.isEmpty() ? null : waypoints.get(0).id();
        }
        return removed;
    }

    public boolean rename(UUID id, String newName) {
        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint wp = waypoints.get(i);
            if (wp.id().equals(id)) {
                // Records are immutable, so the entry is replaced in place, keeping its position
                // and all other fields.
                waypoints.set(i, new Waypoint(wp.id(), newName, wp.worldPos(), wp.createdAt(), wp.type()));
                return true;
            }
        }
        return false;
    }

    public Optional<Waypoint> get(UUID id) {
        for (Waypoint wp : waypoints) {
            if (wp.id().equals(id)) {
                return Optional.of(wp);
            }
        }
        return Optional.empty();
    }

    public Optional<Waypoint> getActive() {
        // Empty when no active id is set or when that id names no waypoint in the list.
        return activeId == null ? Optional.empty() : get(activeId);
    }
}
