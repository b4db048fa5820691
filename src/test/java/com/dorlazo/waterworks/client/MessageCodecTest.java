/*
 * Checks that every network message is rebuilt intact from its bytes and that client-to-server
 * block messages are handled only for the player who has that block's menu open. The first test
 * builds one ship carrying a chartplotter, a depth sounder and a nav light panel. It sends each
 * server-to-client message and compares the matching client cache, then opens each block with
 * host.use and sends that block's client-to-server messages, checking the server's route, light
 * mode and sounder state after each. The second test adds a second ship and sends messages naming
 * its blocks while only this ship's chartplotter is open.
 */
package com.dorlazo.waterworks.client;

import static com.dorlazo.waterworks.client.ScreenTests.place;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.data.RouteState;
import com.dorlazo.waterworks.data.Waypoint;
import com.dorlazo.waterworks.data.WaypointType;
import com.dorlazo.waterworks.nav.DepthSounderBlockEntity;
import com.dorlazo.waterworks.network.C2SDepthConfig;
import com.dorlazo.waterworks.network.C2SNavLightSetMode;
import com.dorlazo.waterworks.network.C2SRouteAdd;
import com.dorlazo.waterworks.network.C2SRouteClear;
import com.dorlazo.waterworks.network.C2SRouteMob;
import com.dorlazo.waterworks.network.C2SRouteRemove;
import com.dorlazo.waterworks.network.C2SRouteRename;
import com.dorlazo.waterworks.network.C2SRouteSetActive;
import com.dorlazo.waterworks.network.S2CDepthSounderState;
import com.dorlazo.waterworks.network.S2CNavLightState;
import com.dorlazo.waterworks.network.S2CRouteSync;
import com.dorlazo.waterworks.network.S2CShipNavSnapshot;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.services.ClientDepthCache;
import com.dorlazo.waterworks.services.ClientNavLightCache;
import com.dorlazo.waterworks.services.ClientRouteCache;
import com.dorlazo.waterworks.services.ShipNavClientCache;
import com.dorlazo.waterworks.services.ShipNavService;
import com.dorlazo.waterworks.services.ShipNavServices;

import host.Host;
import host.HostShip;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/**
 * Each message is encoded, decoded from the bytes into a new message (with no byte left over) and
 * handled; what the handler does shows that every field came through. The subscribe and
 * unsubscribe messages cross in SubscriptionTest.
 */
class MessageCodecTest {
    @Test
    void messagesCrossTheChannelThroughTheirOwnCodecs() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 0, 62, 0);
        BlockPos chart = place(host, ship.blockAt(1, 1, 1), WaterworksBlocks.CHARTPLOTTER.get());
        BlockPos sounder = place(host, ship.blockAt(2, 1, 1), WaterworksBlocks.DEPTH_SOUNDER.get());
        BlockPos panel = place(host, ship.blockAt(3, 1, 1), WaterworksBlocks.NAV_LIGHT_PANEL.get());
        long id = ship.getId();
        // The host is ticked once after placing the blocks and before any message is sent.
        host.tick();

        // Server to client: the client caches hold what was sent.
        NavSnapshot snap = new NavSnapshot(id, new Vec3(1.25, 62.5, -3.75), new Vec3(0.5, -0.25, 2), 2.5f, 91.5f, 14f, -3.5f, 1.5f, -2.25f, true);
        toClient(host, new S2CShipNavSnapshot(snap));
        assertEquals(snap.toString(), ShipNavClientCache.get(id).toString());
        // The two waypoints differ in name, position, number and type (MOB and NORMAL). The second
        // one is the active id, so a codec that swaps entries or falls back to the first waypoint
        // fails the check.
        List<Waypoint> wps = List.of(new Waypoint(UUID.randomUUID(), "Buoy", new Vec3(10.5, 62, -4.5), 1234L, WaypointType.MOB),
                new Waypoint(UUID.randomUUID(), "Reef", new Vec3(-7.5, 61, 8.25), 5678L, WaypointType.NORMAL));
        toClient(host, new S2CRouteSync(id, wps.get(1).id(), wps));
        assertEquals(new ClientRouteCache.ClientRoute(wps, wps.get(1).id()).toString(), ClientRouteCache.get(id).toString());
        toClient(host, new S2CNavLightState(id, NavLightMode.UNDERWAY));
        assertEquals(NavLightMode.UNDERWAY, ClientNavLightCache.get(id));
        // The depth state carries a flag, two ints and a byte, each set to a distinct value so
        // that any field swapped between them is caught.
        toClient(host, new S2CDepthSounderState(sounder, true, 1234, 1100, (byte) 2));
        assertEquals(new ClientDepthCache.DepthState(true, 1234, 1100, (byte) 2), ClientDepthCache.get(sounder));

        // Client to server: the handlers act on what was sent, from the player whose menu for
        // that block is open.
        RouteState route = ShipNavServices.get(host.level).getRoute(id);
        // Opening the chartplotter menu makes the following route messages come from a player with
        // that block's menu open, which their handlers require.
        host.use(chart);
        // In world X/Z mode, block coordinates 40 and -7 become the block centre: 40 + 0.5 = 40.5
        // and -7 + 0.5 = -6.5. The y of 62.0 matches the ship's height.
        toServer(new C2SRouteAdd(chart, C2SRouteAdd.MODE_WORLD_XZ, 40, -7, "Shoal"));
        Waypoint shoal = route.waypointsView().get(0);
        assertEquals("Shoal (40.5, 62.0, -6.5)", shoal.name() + " " + shoal.worldPos());
        // MOB adds a second waypoint and makes it active, so the next message moves the active id
        // back to the first one.
        toServer(new C2SRouteMob(chart));
        assertEquals(route.waypointsView().get(1).id(), route.activeId());
        toServer(new C2SRouteSetActive(chart, shoal.id()));
        assertEquals(shoal.id(), route.activeId());
        toServer(new C2SRouteRename(chart, shoal.id(), "Bank"));
        assertEquals("Bank", route.waypointsView().get(0).name());
        toServer(new C2SRouteRemove(chart, shoal.id()));
        assertEquals(1, route.waypointsView().size());
        toServer(new C2SRouteClear(chart));
        assertEquals(0, route.waypointsView().size());
        // Using the panel opens its menu, and from here on light-mode messages come from that
        // menu.
        host.use(panel);
        toServer(new C2SNavLightSetMode(panel, NavLightMode.ANCHOR));
        assertEquals(NavLightMode.ANCHOR, ShipNavServices.get(host.level).getNavLightMode(id));
        // The server keeps emergency at or under the target.
        host.use(sounder);
        // Emergency 600 over target 450 is stored as 450. The keel offset of 50 passes through
        // unchanged.
        toServer(new C2SDepthConfig(sounder, 450, 600, 50, false));
        DepthSounderBlockEntity be = (DepthSounderBlockEntity) host.level.m_7702_(sounder);
        assertEquals(List.of(450, 450, 50), List.of(be.getTargetDepthCm(), be.getEmergencyDepthCm(), be.getKeelOffsetCm()));
    }

    @Test
    void blockMessagesActOnlyForThePlayerWithThatBlocksMenuOpen() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 0, 62, 0);
        // The second ship sits 300 east, apart from the first one.
        HostShip other = ScreenTests.ship(host, 300, 62, 0);
        BlockPos chart = place(host, ship.blockAt(1, 1, 1), WaterworksBlocks.CHARTPLOTTER.get());
        BlockPos otherChart = place(host, other.blockAt(1, 1, 1), WaterworksBlocks.CHARTPLOTTER.get());
        BlockPos otherSounder = place(host, other.blockAt(2, 1, 1), WaterworksBlocks.DEPTH_SOUNDER.get());
        BlockPos otherPanel = place(host, other.blockAt(3, 1, 1), WaterworksBlocks.NAV_LIGHT_PANEL.get());
        host.tick();
        ShipNavService nav = ShipNavServices.get(host.level);
        host.use(otherChart);
        // "Keep" is added with the other ship's own chartplotter open, so it is the state that the
        // rejected messages below must leave alone.
        toServer(new C2SRouteAdd(otherChart, C2SRouteAdd.MODE_WORLD_XZ, 5, 5, "Keep"));

        // With this ship's chartplotter open, messages naming the other ship's blocks change
        // nothing there.
        host.use(chart);
        toServer(new C2SRouteAdd(otherChart, C2SRouteAdd.MODE_WORLD_XZ, 9, 9, "Far"));
        toServer(new C2SRouteClear(otherChart));
        toServer(new C2SNavLightSetMode(otherPanel, NavLightMode.ANCHOR));
        toServer(new C2SDepthConfig(otherSounder, 450, 400, 50, false));
        assertEquals(List.of("Keep"), nav.getRoute(other.getId()).waypointsView().stream().map(Waypoint::name).toList());
        // OFF is the mode a ship has when no message has been accepted.
        assertEquals(NavLightMode.OFF, nav.getNavLightMode(other.getId()));
        DepthSounderBlockEntity be = (DepthSounderBlockEntity) host.level.m_7702_(otherSounder);
        // 300, 150 and 0 are the sounder's values before any config is accepted, so the 450/400/50
        // message had no effect.
        assertEquals(List.of(300, 150, 0), List.of(be.getTargetDepthCm(), be.getEmergencyDepthCm(), be.getKeelOffsetCm()));

        // Once the screen is closed, not even this ship's chartplotter takes a message.
        host.closeScreen();
        toServer(new C2SRouteAdd(chart, C2SRouteAdd.MODE_WORLD_XZ, 1, 1, "Closed"));
        assertEquals(0, nav.getRoute(ship.getId()).waypointsView().size());
    }

    /**
     * Sends the message from the client side; the server handler sees host.player as the sender.
     */
    private static void toServer(Object message) {
        WaterworksNet.CHANNEL.sendToServer(message);
    }

    /**
     * Sends the message to host.player alone, so it lands in that client's caches.
     */
    private static void toClient(Host host, Object message) {
        WaterworksNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> host.player), message);
    }
}
