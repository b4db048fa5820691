/*
 * Drives one afloat ship carrying a nav data bus through three ticks with set rotations and
 * velocities. After each tick it reads the ship's cached snapshot to check position, speed,
 * heading, course, turn rate, pitch and roll.
 */
package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.services.ShipNavService;
import com.dorlazo.waterworks.services.ShipNavServices;

import host.Host;
import host.HostShip;

import org.junit.jupiter.api.Test;

class NavDataBusTest {
    @Test
    void busOnShipRefreshesTheSnapshotEveryTick() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        host.place(ship.blockAt(2, 6, 2), WaterworksBlocks.NAV_DATA_BUS.get());
        ShipNavService nav = ShipNavServices.get(host.level);
        // Yaw 90 turns the bow (+Z) east, heading 90; pitched 5 and rolled -3 degrees; moving east
        // at 3.
        ship.rotation().rotationYXZ(Math.toRadians(90), Math.toRadians(5), Math.toRadians(-3));
        ship.velocity().set(3, 0, 0);
        host.tick();

        NavSnapshot snap = nav.getCachedSnapshot(ship.getId());
        assertTrue(snap.valid());
        // The snapshot position is the ship's centre as placed by the afloat helper, (0.5, 62,
        // 0.5).
        assertEquals(0.5, snap.worldPos().f_82479_, 1e-9);
        assertEquals(62.0, snap.worldPos().f_82480_, 1e-9);
        assertEquals(0.5, snap.worldPos().f_82481_, 1e-9);
        assertEquals(3.0, snap.velocity().f_82479_, 1e-9);
        assertEquals(3.0f, snap.speed(), 1e-6);
        assertEquals(90.0f, snap.headingDeg(), 1e-3);
        assertEquals(90.0f, snap.courseDeg(), 1e-3);
        // On this first snapshot the turn rate reads exactly 0.
        assertEquals(0.0f, snap.rotDegPerSec());
        assertEquals(5.0f, snap.pitchDeg(), 1e-3);
        assertEquals(-3.0f, snap.rollDeg(), 1e-3);

        // Turned 10 degrees in one tick (1/20 s) and heading north: 200 deg/s, and the heading
        // filter moves 0.18 of the way.
        ship.rotation().rotationYXZ(Math.toRadians(80), Math.toRadians(5), Math.toRadians(-3));
        ship.velocity().set(0, 0, -2);
        host.tick();
        snap = nav.getCachedSnapshot(ship.getId());
        assertEquals(200.0f, snap.rotDegPerSec(), 1e-2);
        // Yaw 80 gives a raw heading of 100, so the filter moves from 90 by 0.18 × (100 − 90) =
        // 1.8 to 91.8; the course comes from the velocity, due north.
        assertEquals(91.8f, snap.headingDeg(), 1e-3);
        assertEquals(0.0f, snap.courseDeg(), 1e-3);
        assertEquals(2.0f, snap.speed(), 1e-6);

        // Nearly still, the course falls back to the raw heading.
        ship.velocity().set(0.01, 0, 0);
        host.tick();
        // The course of 100 is the raw heading at yaw 80, not the filtered heading.
        assertEquals(100.0f, nav.getCachedSnapshot(ship.getId()).courseDeg(), 1e-3);
    }
}
