package com.dorlazo.waterworks.client;

import static com.dorlazo.waterworks.client.ScreenTests.clickWidget;
import static com.dorlazo.waterworks.client.ScreenTests.open;
import static com.dorlazo.waterworks.client.ScreenTests.place;
import static com.dorlazo.waterworks.client.ScreenTests.run;
import static com.dorlazo.waterworks.client.ScreenTests.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorlazo.waterworks.nav.DepthSounderBlockEntity;
import com.dorlazo.waterworks.registry.WaterworksBlocks;

import host.Host;
import host.HostShip;

import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class DepthSounderScreenTest {
    @Test
    void depthScreenShowsDepthClearanceAndAlarmAndItsButtonsConfigureTheSounder() {
        Host host = new Host();
        // The sounder's block is at y 41, over 2 m of water on the stone bed (y < 40).
        HostShip ship = ScreenTests.ship(host, 0, 42.5, 0);
        BlockPos pos = place(host, ship.blockAt(2, 0, 2), WaterworksBlocks.DEPTH_SOUNDER.get());
        DepthSounderBlockEntity sounder = (DepthSounderBlockEntity) host.level.m_7702_(pos);
        open(host, pos);
        run(host, 4);
        assertEquals(List.of("Meters", "-", "+", "-", "+", "-", "+", "Ack Alarm", "Depth Sounder", "2.00", "m",
                "Tgt 3.00 m", "Emg 1.50 m", "Keel 0.00 m", "Under keel: 2.00 m", "Depth OK"), host.screenTexts());
        // Under the target depth (3 m) for 10 ticks: the alarm.
        run(host, 8);
        assertEquals("SHALLOW", text(host, "SHALLOW"));

        // Emergency + (1.5 to 2 m) puts the clearance at the emergency depth.
        clickWidget(host, "+", 1);
        assertEquals(200, sounder.getEmergencyDepthCm());
        run(host, 4);
        assertEquals("EMERGENCY SHALLOW", text(host, "EMERGENCY"));
        assertEquals("Emg 2.00 m", text(host, "Emg"));

        // Acknowledge clears the alarm, which comes back after 10 more shallow ticks.
        host.clickWidget("Ack Alarm");
        assertEquals(0, sounder.getAlarmLevel());
        run(host, 4);
        assertEquals("Depth OK", text(host, "Depth OK"));
        run(host, 12);
        assertEquals("EMERGENCY SHALLOW", text(host, "EMERGENCY"));

        // Keel offset + takes 0.5 m off the clearance; the units button shows blocks.
        clickWidget(host, "+", 2);
        run(host, 4);
        assertEquals("Keel 0.50 m", text(host, "Keel"));
        assertEquals("Under keel: 1.50 m", text(host, "Under keel"));
        host.clickWidget("Meters");
        List<String> texts = host.screenTexts();
        assertEquals(List.of("Blocks", "2.0", "blk"), List.of(texts.get(0), texts.get(9), texts.get(10)));
        ScreenTests.assertTextsInImage(host);
    }

    @Test
    void keelButtonStopsAtZeroAndTheScreenFollowsTheBlockEntity() {
        Host host = new Host();
        HostShip ship = ScreenTests.ship(host, 0, 62, 0);
        BlockPos pos = place(host, ship.blockAt(2, 0, 2), WaterworksBlocks.DEPTH_SOUNDER.get());
        DepthSounderBlockEntity sounder = (DepthSounderBlockEntity) host.level.m_7702_(pos);
        open(host, pos);
        run(host, 1);

        // Keel offset - stops at 0.
        press(host, "-", 2);
        assertEquals(0, sounder.getKeelOffsetCm());

        // A target set on the server (as from another screen) reaches the client block entity, the
        // screen shows it and its next press sends it back unchanged.
        sounder.setTargetDepthCm(1000);
        host.tickScreen();
        assertEquals("Tgt 10.00 m", text(host, "Tgt"));
        press(host, "+", 1);
        assertEquals(List.of(1000, 200), List.of(sounder.getTargetDepthCm(), sounder.getEmergencyDepthCm()));

        // Lifted out of the water, the sounder has no reading.
        ship.positionInWorld().y = 80;
        run(host, 4);
        assertEquals("---", host.screenTexts().get(9));
        assertEquals("No water below the sounder", text(host, "No water"));
        assertNull(text(host, "Under keel"));
    }

    // Presses the n-th button with that label, then ticks the screen as the client does between
    // two clicks.
    private static void press(Host host, String label, int n) {
        clickWidget(host, label, n);
        host.tickScreen();
    }
}
