/*
 * Checks the nav light panel screen and the magnetic compass screen. In the panel test, a click on
 * a mode button sets the ship's mode on the server at once and sends it only to players subscribed
 * to panels on that same ship. The screen's label and button states change only after a screen
 * tick. The compass test reads the heading in true mode, then in magnetic mode as world time
 * advances, and then in true mode again.
 */
package com.dorlazo.waterworks.client;

import static com.dorlazo.waterworks.client.ScreenTests.open;
import static com.dorlazo.waterworks.client.ScreenTests.place;
import static com.dorlazo.waterworks.client.ScreenTests.run;
import static com.dorlazo.waterworks.client.ScreenTests.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.network.ShipNavBroadcaster;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.services.ShipNavServices;

import host.Host;
import host.HostShip;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class NavLightAndCompassScreenTest {
    @Test
    void navLightPanelSetsTheShipsModeAndSendsItToEveryPanelOnThatShip() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 0, 62, 0);
        // The second ship sits 40 east, so its panel belongs to a different ship id.
        HostShip otherShip = ScreenTests.ship(host, 40, 62, 0);
        BlockPos pos = place(host, ship.blockAt(2, 1, 2), WaterworksBlocks.NAV_LIGHT_PANEL.get());
        // Two more players: one at a second panel of the same ship, one at a panel of another ship.
        ServerPlayer crew = player(host, place(host, ship.blockAt(3, 1, 2), WaterworksBlocks.NAV_LIGHT_PANEL.get()));
        ServerPlayer stranger = player(host, place(host, otherShip.blockAt(2, 1, 2), WaterworksBlocks.NAV_LIGHT_PANEL.get()));
        open(host, pos);
        run(host, 2);
        assertEquals("Mode: OFF", text(host, "Mode"));
        // Each button is disabled only while its mode is the current one, so with OFF set only Off
        // is inactive.
        assertEquals(List.of(false, true, true), enabled(host));

        // Counts are taken before the click, so the asserts below see exactly one new message for
        // the crew member and none for the stranger.
        int toCrew = WaterworksNet.CHANNEL.sentCountForHost(crew);
        int toStranger = WaterworksNet.CHANNEL.sentCountForHost(stranger);
        host.clickWidget("Underway");
        assertEquals(NavLightMode.UNDERWAY, ShipNavServices.get(host.level).getNavLightMode(ship.getId()));
        assertEquals(toCrew + 1, WaterworksNet.CHANNEL.sentCountForHost(crew));
        assertEquals(toStranger, WaterworksNet.CHANNEL.sentCountForHost(stranger));
        // The label and the buttons still show the old mode until the screen ticks.
        host.tickScreen();
        assertEquals("Mode: UNDERWAY", text(host, "Mode"));
        assertEquals(List.of(true, true, false), enabled(host));
        host.clickWidget("Anchor");
        host.tickScreen();
        assertEquals("Mode: ANCHOR", text(host, "Mode"));
        assertEquals(List.of(true, false, true), enabled(host));
        ScreenTests.assertTextsInImage(host);
    }

    @Test
    void compassShowsTheHeadingAndItsMagneticReadingDriftsWithWorldTime() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 0, 62, 0);
        // A 90-degree turn about Y gives the 90.0° true heading read below.
        ship.rotation().rotateY(Math.toRadians(90));
        open(host, place(host, ship.blockAt(2, 1, 2), WaterworksBlocks.MAGNETIC_COMPASS.get()));
        run(host, 2);
        assertEquals(List.of("Mode: True", "Magnetic Compass", "90.0°", "Heading from true north"), host.screenTexts());
        ScreenTests.assertTextsInImage(host);

        // Magnetic adds 2 sin(seconds * 0.05) degrees of world time: at tick 202 (10.1 s) 0.97,
        // at tick 602 (30.1 s) 2.00.
        host.clickWidget("Mode: True");
        run(host, 200);
        assertEquals(List.of("Mode: Magnetic", "Magnetic Compass", "91.0°", "Magnetic heading, drifts up to 2°"), host.screenTexts());
        ScreenTests.assertTextsInImage(host);
        run(host, 400);
        assertEquals("92.0°", host.screenTexts().get(2));
        // Switching back to true mode drops the drift, and one screen tick is enough for the
        // reading to return to 90.0°.
        host.clickWidget("Mode: Magnetic");
        host.tickScreen();
        assertEquals("90.0°", host.screenTexts().get(2));
    }

    // A second player logged in, whose panel screen at pos is subscribed.
    private static ServerPlayer player(Host host, BlockPos pos) {
        // A fresh player with a random id, added to the server's player list so that broadcasts
        // can reach it.
        ServerPlayer player = new ServerPlayer(host.level, UUID.randomUUID());
        host.server.m_6846_().addForHost(player);
        // Subscribing as a nav-light panel kind at pos is what makes this player a recipient for
        // that panel's ship.
        ShipNavBroadcaster.subscribe(player, pos, ShipNavBroadcaster.KIND_NAV_LIGHT_PANEL);
        return player;
    }

    // Whether the Off, Anchor and Underway buttons are active.
    private static List<Boolean> enabled(Host host) {
        // Each button's active flag, in the order Off, Anchor, Underway.
        return List.of(host.widget("Off").f_93623_, host.widget("Anchor").f_93623_, host.widget("Underway").f_93623_);
    }
}
