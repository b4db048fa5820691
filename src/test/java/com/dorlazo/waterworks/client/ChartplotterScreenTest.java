package com.dorlazo.waterworks.client;

import static com.dorlazo.waterworks.client.ScreenTests.open;
import static com.dorlazo.waterworks.client.ScreenTests.place;
import static com.dorlazo.waterworks.client.ScreenTests.run;
import static com.dorlazo.waterworks.client.ScreenTests.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.data.RouteState;
import com.dorlazo.waterworks.data.Waypoint;
import com.dorlazo.waterworks.data.WaypointType;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.services.ShipNavServices;

import host.Host;
import host.HostShip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.junit.jupiter.api.Test;

class ChartplotterScreenTest {
    @Test
    void chartplotterShowsNavDataAndBuildsARouteWithBearingDistanceAndEta() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 100, 62, 200);
        ship.rotation().rotateY(Math.toRadians(90));
        ship.velocity().set(3, 0, 0);
        openChart(host, ship);
        run(host, 2);
        assertEquals("HDG 90.0  SOG 3.00  COG 90.0  ROT 0.00", text(host, "HDG"));
        assertEquals("No active waypoint", text(host, "No active"));
        assertEquals(List.of(), rows(host));

        // Add Here: a waypoint at the ship's position, active as the route's first.
        host.clickWidget("Add Here");
        run(host, 1);
        assertEquals(List.of("WP"), rows(host));
        assertEquals("Active: WP", text(host, "Active"));
        // A window resize lays the screen out again; its new list shows the route once more.
        host.screen().m_6574_(host.client, 1000, 600);
        run(host, 1);
        assertEquals(List.of("WP"), rows(host));
        assertEquals("(100.0, 62.0, 200.0)", route(host, ship).waypointsView().get(0).worldPos().toString());

        // Add X/Z at (130, 160), select it in the list and make it active: 30.5 east and 39.5
        // north of the ship, 49.9 m at 3 m/s.
        type(host, "130", "160");
        host.clickWidget("Add X/Z");
        run(host, 1);
        assertEquals(List.of("WP", "WP"), rows(host));
        clickRow(host, 1);
        host.clickWidget("Set Active");
        run(host, 1);
        assertEquals(route(host, ship).waypointsView().get(1).id(), route(host, ship).activeId());
        assertEquals("BRG 37.7  DST 49.9m", text(host, "BRG"));
        assertEquals("ETA 16.6s", text(host, "ETA"));
        ScreenTests.assertTextsInImage(host);
    }

    @Test
    void routeButtonsNeedASelectionAndIgnoreBadInput() {
        Host host = new Host();
        HostShip ship = openChart(host, ScreenTests.ship(host, 0, 62, 0));
        run(host, 2);
        assertFalse(host.widget("Remove").f_93623_);
        assertFalse(host.widget("Rename").f_93623_);
        assertFalse(host.widget("Set Active").f_93623_);

        // X/Z text that is not a whole number sends nothing.
        int sent = WaterworksNet.CHANNEL.sentCountForHost();
        for (String x : new String[] {"12.5", "", "east"}) {
            type(host, x, "3");
            host.clickWidget("Add X/Z");
        }
        assertEquals(sent, WaterworksNet.CHANNEL.sentCountForHost());

        host.clickWidget("Add Here");
        host.clickWidget("Add Here");
        run(host, 1);
        clickRow(host, 0);
        assertTrue(host.widget("Remove").f_93623_);
        // A blank name is ignored; a name is trimmed.
        host.editBoxes().get(0).m_94144_("   ");
        host.clickWidget("Rename");
        assertEquals("WP", route(host, ship).waypointsView().get(0).name());
        host.editBoxes().get(0).m_94144_(" Home ");
        host.clickWidget("Rename");
        assertEquals("Home", route(host, ship).waypointsView().get(0).name());
        run(host, 1);
        assertEquals("Active: Home", text(host, "Active"));
        assertEquals(List.of("Home", "WP"), rows(host));

        clickRow(host, 1);
        host.clickWidget("Remove");
        run(host, 1);
        assertEquals(1, route(host, ship).waypointsView().size());
        assertEquals(1, rows(host).size());

        // MOB drops a waypoint at the ship and makes it active.
        host.clickWidget("Man Overboard");
        run(host, 1);
        Waypoint mob = route(host, ship).waypointsView().get(1);
        assertEquals(WaypointType.MOB, mob.type());
        assertEquals(mob.id(), route(host, ship).activeId());
        assertEquals("Active: " + mob.name(), text(host, "Active"));
        assertEquals(List.of("Home", mob.name()), rows(host));

        host.clickWidget("Clear Route");
        run(host, 1);
        assertTrue(route(host, ship).waypointsView().isEmpty());
        assertEquals(List.of(), rows(host));
        assertEquals("No active waypoint", text(host, "No active"));
    }

    @Test
    void mapZoomsSwitchesRangeAndOrientationAndPinsFarMarkersToItsEdge() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 500.5, 62, 500.5);
        ship.rotation().rotateY(Math.toRadians(90));
        openChart(host, ship);
        run(host, 2);
        // A waypoint 99 m east of a ship heading east; the map's radius is 71 px.
        type(host, "599", "500");
        host.clickWidget("Add X/Z");
        run(host, 1);
        // Auto range: the farthest waypoint plus 10%, at least 200 m.
        assertEquals("RNG 200m", text(host, "RNG"));
        assertEquals(List.of(List.of(35, 0)), markers(host));

        host.clickWidget("-");
        run(host, 1);
        assertEquals("RNG 1000m", text(host, "RNG"));
        assertEquals(List.of(List.of(7, 0)), markers(host));
        host.clickWidget("+");
        host.clickWidget("+");
        assertEquals("RNG 250m", text(host, "RNG"));
        assertEquals(List.of(List.of(28, 0)), markers(host));
        // Zoom stops at 50 m, where the waypoint is pinned to the map's edge, and at 5000 m.
        for (int i = 0; i < 5; i++) {
            host.clickWidget("+");
        }
        assertEquals("RNG 50m", text(host, "RNG"));
        assertEquals(List.of(List.of(71, 0)), markers(host));
        for (int i = 0; i < 10; i++) {
            host.clickWidget("-");
        }
        assertEquals("RNG 5000m", text(host, "RNG"));
        // The range mode button now reads Fixed Range; back to auto range.
        assertTrue(host.clickWidget("Fixed Range"));
        run(host, 1);
        assertEquals("RNG 200m", text(host, "RNG"));

        // Heading up turns the map so the bow points up: the waypoint ahead is drawn above.
        host.clickWidget("North Up");
        run(host, 1);
        assertEquals(List.of(List.of(0, -35)), markers(host));
        assertTrue(host.clickWidget("Heading Up"));
        assertEquals(List.of(List.of(35, 0)), markers(host));
    }

    @Test
    void mapClicksSelectAndActivateMarkersAndShiftClickAddsAWaypoint() {
        Host host = new Host();
        HostShip ship = openChart(host, ScreenTests.ship(host, 1000.5, 62, 1000.5));
        run(host, 2);
        // East and south of a ship heading north, each 99 m off: 35 px at the 200 m range.
        type(host, "1099", "1000");
        host.clickWidget("Add X/Z");
        type(host, "1000", "1099");
        host.clickWidget("Add X/Z");
        run(host, 1);
        assertEquals(List.of(List.of(35, 0), List.of(0, 35)), markers(host));
        Waypoint east = route(host, ship).waypointsView().get(0);
        Waypoint south = route(host, ship).waypointsView().get(1);

        // A right click on a marker makes it active; a left click selects it, for Remove.
        clickMap(host, 0, 35, 1);
        assertEquals(south.id(), route(host, ship).activeId());
        run(host, 1);
        clickMap(host, 35, 0, 0);
        host.clickWidget("Remove");
        assertEquals(List.of(south.id()), route(host, ship).waypointsView().stream().map(Waypoint::id).toList());
        run(host, 1);

        // On the empty map a plain click adds nothing; a shift-click adds a waypoint there, 35 px
        // west: 98.6 m at the 200 m range. A shift-click on a map button is the button's.
        int sent = WaterworksNet.CHANNEL.sentCountForHost();
        clickMap(host, -35, -20, 0);
        assertEquals(sent, WaterworksNet.CHANNEL.sentCountForHost());
        Screen.setShiftDownForHost(true);
        try {
            clickMap(host, -35, 0, 0);
            host.clickWidget("+");
        } finally {
            Screen.setShiftDownForHost(false);
        }
        assertEquals(2, route(host, ship).waypointsView().size());
        assertEquals("(901.5, 62.0, 1000.5)", route(host, ship).waypointsView().get(1).worldPos().toString());
        assertEquals("RNG 250m", text(host, "RNG"));
    }

    // A chartplotter on the ship, whose screen the player opens.
    private static HostShip openChart(Host host, HostShip ship) {
        open(host, place(host, ship.blockAt(2, 1, 2), WaterworksBlocks.CHARTPLOTTER.get()));
        return ship;
    }

    private static RouteState route(Host host, HostShip ship) {
        return ShipNavServices.get(host.level).getRoute(ship.getId());
    }

    // Types into the X and Z boxes (the rename box comes first).
    private static void type(Host host, String x, String z) {
        host.editBoxes().get(1).m_94144_(x);
        host.editBoxes().get(2).m_94144_(z);
    }

    // The waypoint list's rows as drawn: the texts at the list's left edge (leftPos + 8) + 2.
    private static List<GuiGraphics.Text> rowTexts(Host host) {
        int listX = ((AbstractContainerScreen<?>) host.screen()).imageAreaForHost()[0] + 8;
        return host.render().textsForHost().stream().filter(t -> t.x() == listX + 2).toList();
    }

    private static List<String> rows(Host host) {
        return rowTexts(host).stream().map(GuiGraphics.Text::text).toList();
    }

    // Clicks a row, then ticks the screen (which enables the buttons that need a selection), as
    // the client ticks between two clicks.
    private static void clickRow(Host host, int index) {
        GuiGraphics.Text row = rowTexts(host).get(index);
        host.click(row.x() + 2, row.y() + 4, 0);
        host.tickScreen();
    }

    // The map's waypoint markers (5x5 fills, white or, when active, amber) as offsets from the
    // centre of the own-ship marker (the 7x7 blue fill), in drawing order.
    private static List<List<Integer>> markers(Host host) {
        List<GuiGraphics.Fill> fills = host.render().fillsForHost();
        GuiGraphics.Fill own = fills.stream().filter(f -> f.x2() - f.x1() == 7 && f.color() == 0xFFA9C7FF).findFirst().orElseThrow();
        List<List<Integer>> markers = new ArrayList<>();
        for (GuiGraphics.Fill f : fills) {
            if (f.x2() - f.x1() == 5 && f.y2() - f.y1() == 5 && (f.color() == 0xFFE6EEF5 || f.color() == 0xFFFFD27D)) {
                markers.add(List.of((int) (f.x1() + 2 - own.x1() - 3), (int) (f.y1() + 2 - own.y1() - 3)));
            }
        }
        return markers;
    }

    // Clicks the map at an offset from the own-ship marker's centre.
    private static void clickMap(Host host, int dx, int dy, int button) {
        GuiGraphics.Fill own = host.render().fillsForHost().stream()
                .filter(f -> f.x2() - f.x1() == 7 && f.color() == 0xFFA9C7FF).findFirst().orElseThrow();
        host.click(own.x1() + 3 + dx, own.y1() + 3 + dy, button);
    }
}
