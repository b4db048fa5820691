/*
 * Per-level persistent store of each ship's route and navigation light mode, keyed by ship id. get
 * fetches the level's instance, building it with load from stored NBT or with the no-argument
 * constructor when nothing is stored, and m_7176_ writes the same layout back. The mutating
 * methods change a RouteState obtained from getOrCreateRoute and then call m_77762_.
 * removeWaypoint and renameWaypoint skip that call when nothing changed.
 */
package com.dorlazo.waterworks.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;

public final class ShipNavSavedData extends SavedData {
    private static final String DATA_NAME = "vs_waterworks_ship_nav";

    private final Map<Long, RouteState> routes = new HashMap<>();
    private final Map<Long, NavLightMode> navLightModes = new HashMap<>();

    public static ShipNavSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(ShipNavSavedData::load, ShipNavSavedData::new, DATA_NAME);
    }

    private static ShipNavSavedData load(CompoundTag tag) {
        ShipNavSavedData data = new ShipNavSavedData();
        ListTag routesTag = tag.m_128437_("Routes", 10);
        for (int i = 0; i < routesTag.size(); i++) {
            CompoundTag rt = routesTag.m_128728_(i);
            long shipId = rt.m_128454_("ShipId");
            RouteState route = new RouteState();
            // ActiveId is set before the waypoints are added, so add keeps the saved value. With
            // no ActiveId, the first loaded waypoint becomes active.
            if (rt.m_128403_("ActiveId")) {
                route.setActive(rt.m_128342_("ActiveId"));
            }
            ListTag wps = rt.m_128437_("Waypoints", 10);
            for (int j = 0; j < wps.size(); j++) {
                CompoundTag wt = wps.m_128728_(j);
                UUID id = wt.m_128342_("Id");
                String name = wt.m_128461_("Name");
                double x = wt.m_128459_("X");
                double y = wt.m_128459_("Y");
                double z = wt.m_128459_("Z");
                long createdAt = wt.m_128454_("CreatedAt");
                // Type and Mode are kept as enum constant names and parsed with valueOf, so
                // renaming or removing a constant makes older saved names unreadable.
                WaypointType type = WaypointType.valueOf(wt.m_128461_("Type"));
                route.add(new Waypoint(id, name, new Vec3(x, y, z), createdAt, type));
            }
            data.routes.put(shipId, route);
        }
        
        ListTag lightsTag = tag.m_128437_("NavLights", 10);
        for (int i = 0; i < lightsTag.size(); i++) {
            CompoundTag lt = lightsTag.m_128728_(i);
            long shipId = lt.m_128454_("ShipId");
            NavLightMode mode = NavLightMode.valueOf(lt.m_128461_("Mode"));
            data.navLightModes.put(shipId, mode);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Each route becomes one compound with ShipId, an optional ActiveId and a Waypoints list
        // of Id, Name, X, Y, Z, CreatedAt and Type. load reads back exactly these keys.
        ListTag routesTag = new ListTag();
        for (Map.Entry<Long, RouteState> e : routes.entrySet()) {
            CompoundTag rt = new CompoundTag();
            rt.m_128356_("ShipId", e.getKey());
            RouteState route = e.getValue();
            // ActiveId is written only when set. On load its absence lets the first waypoint
            // become active again.
            if (route.activeId() != null) {
                rt.m_128362_("ActiveId", route.activeId());
            }
            ListTag wps = new ListTag();
            for (Waypoint wp : route.waypointsView()) {
                CompoundTag wt = new CompoundTag();
                wt.m_128362_("Id", wp.id());
                wt.m_128359_("Name", wp.name());
                wt.m_128347_("X", wp.worldPos().f_82479_);
                wt.m_128347_("Y", wp.worldPos().f_82480_);
                wt.m_128347_("Z", wp.worldPos().f_82481_);
                wt.m_128356_("CreatedAt", wp.createdAt());
                wt.m_128359_("Type", wp.type().name());
                wps.add(wt);
            }
            rt.m_128365_("Waypoints", wps);
            routesTag.add(rt);
        }
        tag.m_128365_("Routes", routesTag);
        
        ListTag lightsTag = new ListTag();
        for (Map.Entry<Long, NavLightMode> e : navLightModes.entrySet()) {
            CompoundTag lt = new CompoundTag();
            lt.m_128356_("ShipId", e.getKey());
            lt.m_128359_("Mode", e.getValue().name());
            lightsTag.add(lt);
        }
        tag.m_128365_("NavLights", lightsTag);
        
        return tag;
    }

    /**
     * Creates and stores an empty route on first access, so even the read-only getters below add
     * map entries for the ships they are asked about.
     */
    public RouteState getOrCreateRoute(long shipId) {
        return routes.computeIfAbsent(shipId, id -> new RouteState());
    }

    public NavLightMode getNavLightMode(long shipId) {
        // Ships never given a mode read as OFF.
        return navLightModes.getOrDefault(shipId, NavLightMode.OFF);
    }

    public void setNavLightMode(long shipId, NavLightMode mode) {
        navLightModes.put(shipId, mode);
        m_77762_();
    }

    public boolean addWaypoint(long shipId, Waypoint waypoint) {
        RouteState route = getOrCreateRoute(shipId);
        route.add(waypoint);
        m_77762_();
        // Always true, because adding has no failure case.
        return true;
    }

    public boolean removeWaypoint(long shipId, UUID waypointId) {
        RouteState route = getOrCreateRoute(shipId);
        boolean changed = route.remove(waypointId);
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    public boolean renameWaypoint(long shipId, UUID waypointId, String newName) {
        RouteState route = getOrCreateRoute(shipId);
        boolean changed = route.rename(waypointId, newName);
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    public boolean setActiveWaypoint(long shipId, UUID waypointId) {
        RouteState route = getOrCreateRoute(shipId);
        // Unlike RouteState.setActive, this only accepts ids already in the route.
        if (route.get(waypointId).isEmpty()) {
            return false;
        }
        route.setActive(waypointId);
        m_77762_();
        return true;
    }

    public void clearRoute(long shipId) {
        RouteState route = getOrCreateRoute(shipId);
        // The emptied route stays in the map and is saved with no waypoints.
        route.clear();
        m_77762_();
    }

    public List<Waypoint> getWaypoints(long shipId) {
        // Returns a copy, so callers can change the list without touching the stored route.
        return new ArrayList<>(getOrCreateRoute(shipId).waypointsView());
    }

    public UUID getActiveId(long shipId) {
        return getOrCreateRoute(shipId).activeId();
    }
}
