/*
 * Checks the bilge pump screen and the helm screen against server state. The pump test reads the
 * water fraction and status, then toggles the pump with its button. The helm test sets the ship's
 * velocity and rotation, a door and a pump, then reads the readout lines. It floods the hull and
 * opens the door with redstone, and checks the flooding, alarm and bulkhead lines. Finally it
 * presses the assist, horn and alarm buttons and checks the helm entity, the assist registry and
 * the world's played sounds.
 */
package com.dorlazo.waterworks.client;

import static com.dorlazo.waterworks.client.ScreenTests.open;
import static com.dorlazo.waterworks.client.ScreenTests.place;
import static com.dorlazo.waterworks.client.ScreenTests.run;
import static com.dorlazo.waterworks.client.ScreenTests.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.FloodingController;
import com.dorlazo.waterworks.helm.HelmAssistRegistry;
import com.dorlazo.waterworks.helm.HelmBlockEntity;
import com.dorlazo.waterworks.pump.BilgePumpBlockEntity;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.registry.WaterworksSounds;

import host.Host;
import host.HostBlocks;
import host.HostShip;
import host.WorldData;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class PumpAndHelmScreenTest {
    @Test
    void pumpScreenShowsWaterAndStatusAndItsButtonTurnsThePumpOffAndOn() {
        Host host = new Host();
        // The pump's centre sits at the sea surface (y 63): of its two sample layers, 1.5 below
        // and 1.5 above, one is in the water.
        HostShip ship = ScreenTests.ship(host, 0, 64, 0);
        BlockPos pos = place(host, ship.blockAt(2, 0, 2), WaterworksBlocks.BILGE_PUMP.get());
        open(host, pos);
        run(host, 1);
        // One of the two sample layers is wet, so 1 of 2 gives 50.0 percent.
        assertEquals(List.of("Pump: ON", "Bilge Pump", "Water: 50.0 percent", "Status: ON"), host.screenTexts());
        ScreenTests.assertTextsInImage(host);

        BilgePumpBlockEntity pump = (BilgePumpBlockEntity) host.level.m_7702_(pos);
        // The pump entity changes as soon as the button is clicked, while the screen texts change
        // only after the next run.
        assertTrue(host.clickWidget("Pump: ON"));
        assertFalse(pump.isEnabled());
        run(host, 1);
        assertEquals(List.of("Pump: OFF", "Bilge Pump", "Water: 50.0 percent", "Status: OFF"), host.screenTexts());
        assertTrue(host.clickWidget("Pump: OFF"));
        assertTrue(pump.isEnabled());
        run(host, 1);
        assertEquals("Status: ON", text(host, "Status"));
    }

    @Test
    void helmScreenShowsTheShipReadoutAndItsButtonsActOnTheServer() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 0, 62, 0);
        // Speed is the full three-axis magnitude: sqrt(1 + 0.25 + 4) = sqrt(5.25) ≈ 2.29 m/s. The
        // vertical line shows the y component, 0.50.
        ship.velocity().set(1, 0.5, 2);
        // A yaw of -90° and then 0.1 rad of pitch read as Yaw -90.0° and Pitch 5.7°, since 0.1 rad
        // ≈ 5.73°. Roll stays 0.0°.
        ship.rotation().rotateY(Math.toRadians(-90)).rotateX(0.1);
        BlockPos door = ship.blockAt(2, 0, 1);
        // The door is placed closed, which gives "Bulkheads: 1/1 closed".
        host.placeDoor(door, WaterworksBlocks.BULKHEAD_DOOR.get(), Direction.NORTH, false);
        // This single pump gives "Pumps: 1/1 active".
        place(host, ship.blockAt(4, 0, 4), WaterworksBlocks.BILGE_PUMP.get());
        BlockPos pos = place(host, ship.blockAt(1, 1, 1), WaterworksBlocks.HELM.get());
        open(host, pos);
        run(host, 1);
        assertEquals(List.of("Assist: ON", "Horn", "Alarm", "Helm", "Speed: 2.29 m/s", "Vertical: 0.50 m/s", "Yaw: -90.0°",
                "Pitch: 5.7°", "Roll: 0.0°", "Altitude: 62.0 m", "Flooding: 0.0%", "Pumps: 1/1 active",
                "Bulkheads: 1/1 closed", "Flood alarm: Clear"), host.screenTexts());

        // The hull takes water: the readout follows the flood level (the helm reads it before the
        // tick's physics step) and the alarm comes on past its threshold (0.25); a door opened by
        // redstone no longer counts as closed.
        ship.physShip().setLiquidOverlap(0.6);
        // A redstone block beside the door powers it open.
        host.place(door.m_121945_(Direction.WEST), HostBlocks.REDSTONE_BLOCK);
        run(host, 99);
        // The level is read before the 100th tick, because that tick's readout shows the value
        // from before its physics step.
        double flood = FloodingController.getFloodLevel(ship.getId());
        run(host, 1);
        assertTrue(flood > 0.25, "flood " + flood);
        // Locale.ROOT keeps a decimal point whatever the default locale is, so a level of 0.312
        // formats as "Flooding: 31.2%".
        assertEquals(String.format(Locale.ROOT, "Flooding: %.1f%%", flood * 100), text(host, "Flooding"));
        assertEquals("Flood alarm: ACTIVE", text(host, "Flood alarm"));
        assertEquals("Bulkheads: 0/1 closed", text(host, "Bulkheads"));
        ScreenTests.assertTextsInImage(host);

        // Assist goes off on the server and in the registry; the label follows the client block
        // entity.
        HelmBlockEntity helm = (HelmBlockEntity) host.level.m_7702_(pos);
        host.clickWidget("Assist: ON");
        assertFalse(helm.isAssistEnabled());
        // While assist is off, the registry scale is 1.0 whatever value is passed. Once assist is
        // back on, 2.0 passes through unchanged.
        assertEquals(1.0, HelmAssistRegistry.getAssistScale(ship.getId(), 2.0));
        host.tickScreen();
        assertEquals("Assist: OFF", text(host, "Assist"));
        host.clickWidget("Assist: OFF");
        assertEquals(2.0, HelmAssistRegistry.getAssistScale(ship.getId(), 2.0));

        // The sounds list is taken once, and its last entry is read after each click as the sound
        // that click played.
        List<WorldData.PlayedSound> sounds = host.level.worldForHost().sounds();
        host.clickWidget("Horn");
        assertEquals(WaterworksSounds.SHIP_HORN.get(), sounds.get(sounds.size() - 1).sound());
        host.clickWidget("Alarm");
        assertEquals(WaterworksSounds.ALARM_KLAXON.get(), sounds.get(sounds.size() - 1).sound());
    }
}
