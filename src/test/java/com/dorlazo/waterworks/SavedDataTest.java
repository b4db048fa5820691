package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.data.ShipNavSavedData;
import com.dorlazo.waterworks.data.Waypoint;
import com.dorlazo.waterworks.network.C2SNavLightSetMode;
import com.dorlazo.waterworks.network.C2SRouteAdd;
import com.dorlazo.waterworks.network.C2SRouteSetActive;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.services.ShipNavServices;

import host.Host;
import host.HostShip;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class SavedDataTest {
    @Test
    void routesAndNavLightModesSurviveARestart() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        long id = ship.getId();
        BlockPos plotter = ship.blockAt(4, 6, 4);
        host.place(plotter, WaterworksBlocks.CHARTPLOTTER.get());
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteAdd(plotter, C2SRouteAdd.MODE_WORLD_XZ, 100, -50, "Harbour"));
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteAdd(plotter, C2SRouteAdd.MODE_WORLD_XZ, -20, 300, "Reef"));
        List<Waypoint> route = ShipNavServices.get(host.level).saved().getWaypoints(id);
        // The second waypoint is made active, so a load that let the first take over would show.
        UUID reef = route.get(1).id();
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteSetActive(plotter, reef));
        WaterworksNet.CHANNEL.sendToServer(new C2SNavLightSetMode(plotter, NavLightMode.ANCHOR));

        Host restarted = new Host(host.saveAll());
        ShipNavSavedData saved = ShipNavServices.get(restarted.level).saved();
        assertEquals(describe(route), describe(saved.getWaypoints(id)));
        assertEquals(reef, saved.getActiveId(id));
        assertEquals(NavLightMode.ANCHOR, saved.getNavLightMode(id));
    }

    // Each waypoint as text, all its fields, as Vec3 has no equals.
    private static List<String> describe(List<Waypoint> route) {
        return route.stream().map(wp -> wp.id() + " " + wp.name() + " " + wp.worldPos() + " " + wp.createdAt() + " " + wp.type()).toList();
    }
}
