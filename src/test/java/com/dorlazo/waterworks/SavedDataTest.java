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
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class SavedDataTest {
    @Test
    void eachRouteAndNavLightChangeSurvivesARestart() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        long id = ship.getId();
        BlockPos plotter = ship.blockAt(4, 6, 4);
        BlockPos panel = ship.blockAt(3, 6, 4);
        host.place(plotter, WaterworksBlocks.CHARTPLOTTER.get());
        host.place(panel, WaterworksBlocks.NAV_LIGHT_PANEL.get());
        host.use(plotter);
        // The server saves after each change, as its autosave may, and a restart starts from one of
        // those saves: each change must mark the data, or its save leaves it out.
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteAdd(plotter, C2SRouteAdd.MODE_WORLD_XZ, 100, -50, "Harbour"));
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteAdd(plotter, C2SRouteAdd.MODE_WORLD_XZ, -20, 300, "Reef"));
        Map<String, CompoundTag> afterAdds = host.saveAll();
        List<Waypoint> route = ShipNavServices.get(host.level).saved().getWaypoints(id);
        // The second waypoint is made active, so a load that let the first take over would show.
        UUID reef = route.get(1).id();
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteSetActive(plotter, reef));
        Map<String, CompoundTag> afterActive = host.saveAll();
        host.use(panel);
        WaterworksNet.CHANNEL.sendToServer(new C2SNavLightSetMode(panel, NavLightMode.ANCHOR));

        assertEquals(describe(route), describe(restartedFrom(afterAdds).getWaypoints(id)));
        assertEquals(reef, restartedFrom(afterActive).getActiveId(id));
        assertEquals(NavLightMode.ANCHOR, restartedFrom(host.saveAll()).getNavLightMode(id));
    }

    // The ship nav data of a new server started from the given save.
    private static ShipNavSavedData restartedFrom(Map<String, CompoundTag> save) {
        return ShipNavServices.get(new Host(save).level).saved();
    }

    // Each waypoint as text, all its fields, as Vec3 has no equals.
    private static List<String> describe(List<Waypoint> route) {
        return route.stream().map(wp -> wp.id() + " " + wp.name() + " " + wp.worldPos() + " " + wp.createdAt() + " " + wp.type()).toList();
    }
}
