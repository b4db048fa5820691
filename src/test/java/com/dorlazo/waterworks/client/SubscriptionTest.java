/*
 * Tests the ship-nav subscriptions that block screens open on the server. While a nav screen is
 * open, its player gets a message every two ticks; a depth sounder's screen gets one every four.
 * Closing the screen sends one unsubscribe, after which nothing more arrives. Other tests cover a
 * logout event ending another player's subscription, the client's logout emptying its nav, route,
 * light and depth caches, and the no-ship text for nav screens off any ship. Each test builds its
 * own Host and drives it through ScreenTests.
 */
package com.dorlazo.waterworks.client;

import static com.dorlazo.waterworks.client.ScreenTests.open;
import static com.dorlazo.waterworks.client.ScreenTests.place;
import static com.dorlazo.waterworks.client.ScreenTests.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.data.Waypoint;
import com.dorlazo.waterworks.data.WaypointType;
import com.dorlazo.waterworks.network.ShipNavBroadcaster;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.services.ClientDepthCache;
import com.dorlazo.waterworks.services.ClientNavLightCache;
import com.dorlazo.waterworks.services.ClientRouteCache;
import com.dorlazo.waterworks.services.ShipNavClientCache;

import host.Host;
import host.HostShip;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class SubscriptionTest {
    @Test
    void navScreensGetSnapshotsEveryTwoTicksTheDepthScreenItsDepthEveryFourUntilClosed() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 0, 62, 0);
        List<Block> navBlocks = List.of(WaterworksBlocks.CHARTPLOTTER.get(), WaterworksBlocks.NAV_LIGHT_PANEL.get(),
                WaterworksBlocks.MAGNETIC_COMPASS.get());
        for (int i = 0; i < navBlocks.size(); i++) {
            open(host, place(host, ship.blockAt(i + 1, 1, 1), navBlocks.get(i)));
            // assertUpdates closes each screen, so every block starts unsubscribed: 10 ticks at
            // one message per two ticks gives 5.
            assertUpdates(host, 10, 5);
        }
        // The snapshot stays cached after every screen is closed.
        assertNotNull(ShipNavClientCache.get(ship.getId()));

        // The depth screen gets only its own sounder's depth: not the other sounder's, and no
        // snapshot.
        BlockPos sounder = place(host, ship.blockAt(1, 0, 3), WaterworksBlocks.DEPTH_SOUNDER.get());
        BlockPos otherSounder = place(host, ship.blockAt(3, 0, 3), WaterworksBlocks.DEPTH_SOUNDER.get());
        open(host, sounder);
        // 12 ticks at one depth message per four ticks gives 3. Any snapshot sent as well, though
        // the nav data bus is still aboard, would push the count past 3.
        assertUpdates(host, 12, 3);
        assertTrue(ClientDepthCache.get(sounder).valid());
        // The other sounder's depth never reaches this client.
        assertFalse(ClientDepthCache.get(otherSounder).valid());
    }

    @Test
    void loggingOutDropsTheSubscriptionAndClearsTheClientCaches() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 0, 62, 0);
        BlockPos compass = place(host, ship.blockAt(1, 1, 1), WaterworksBlocks.MAGNETIC_COMPASS.get());
        // Another player's compass screen: once the server has that player's logout, nothing more
        // is sent to it.
        ServerPlayer other = new ServerPlayer(host.level, UUID.randomUUID());
        // The player list must hold this player for the broadcaster to reach it; subscribe then
        // bypasses any screen.
        host.server.m_6846_().addForHost(other);
        ShipNavBroadcaster.subscribe(other, compass, ShipNavBroadcaster.KIND_COMPASS);
        host.tick(4);
        int toOther = WaterworksNet.CHANNEL.sentCountForHost(other);
        assertTrue(toOther > 0);
        // Unlike Host.logout, this only posts the event and leaves the player in the list. An
        // unchanged count then shows that the event itself drops the subscription.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(other));
        host.tick(4);
        assertEquals(toOther, WaterworksNet.CHANNEL.sentCountForHost(other));

        // The client leaves with a snapshot, a route, a light mode and a depth in its caches.
        open(host, compass);
        // Two ticks let one snapshot arrive, so the cache has something to lose.
        run(host, 2);
        long id = ship.getId();
        Waypoint wp = new Waypoint(UUID.randomUUID(), "WP", new Vec3(1, 62, 1), 0L, WaypointType.NORMAL);
        ClientRouteCache.put(id, List.of(wp), wp.id());
        ClientNavLightCache.put(id, NavLightMode.ANCHOR);
        ClientDepthCache.put(compass, true, 500, 400, (byte) 1);
        host.logout();
        assertNull(ShipNavClientCache.get(id));
        assertNull(ShipNavClientCache.getLastSnapshot());
        assertTrue(ClientRouteCache.get(id).waypoints().isEmpty());
        assertEquals(NavLightMode.OFF, ClientNavLightCache.get(id));
        // Emptied caches give an empty route, OFF and an invalid depth rather than null.
        assertFalse(ClientDepthCache.get(compass).valid());
    }

    @Test
    void navScreensOfABlockOnNoShipShowTheNoShipText() {
        Host host = new Host();
        // A client joins with empty caches: the last world's were cleared when it left.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        List<Block> navBlocks = List.of(WaterworksBlocks.CHARTPLOTTER.get(), WaterworksBlocks.NAV_LIGHT_PANEL.get(),
                WaterworksBlocks.MAGNETIC_COMPASS.get());
        for (int i = 0; i < navBlocks.size(); i++) {
            // These positions lie outside any ship's shipyard region.
            open(host, place(host, new BlockPos(i, 70, 0), navBlocks.get(i)));
            run(host, 2);
            assertTrue(host.screenTexts().contains("Not on a ship"), host.screenTexts()::toString);
            // The no-ship text must also fit inside the image area.
            ScreenTests.assertTextsInImage(host);
            host.closeScreen();
        }
    }

    // Over the given ticks the open screen gets the given number of messages; once closed, it
    // sends C2SUnsubscribeShipNav and gets none.
    private static void assertUpdates(Host host, int ticks, int expected) {
        // Counting starts only after four ticks, so whatever the opening sends is left out of the
        // window.
        run(host, 4);
        int before = WaterworksNet.CHANNEL.sentCountForHost(host.player);
        run(host, ticks);
        assertEquals(before + expected, WaterworksNet.CHANNEL.sentCountForHost(host.player), host.screen().getClass().getSimpleName());
        // The closing must add exactly one message to the channel's total, the unsubscribe.
        int sent = WaterworksNet.CHANNEL.sentCountForHost();
        host.closeScreen();
        assertEquals(sent + 1, WaterworksNet.CHANNEL.sentCountForHost());
        // A subscription that survived the close would add messages over these ticks.
        host.tick(ticks);
        assertEquals(before + expected, WaterworksNet.CHANNEL.sentCountForHost(host.player));
    }
}
