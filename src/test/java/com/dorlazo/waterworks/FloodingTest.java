package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.config.WaterworksConfig;

import host.Host;
import host.HostPhysShip;
import host.HostShip;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FloodingTest {
    @AfterEach
    void resetConfig() {
        ShipTestSupport.resetConfig();
    }

    @Test
    void shipInWaterFloodsLosesBuoyancyAndTakesWeightAtTheWater() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        HostPhysShip phys = ship.physShip();
        phys.setBuoyantFactor(0.8);

        host.tick(10);
        double early = FloodingController.getFloodLevel(ship.getId());
        host.tick(20);
        double flood = FloodingController.getFloodLevel(ship.getId());

        assertTrue(early > 0.0 && flood > early);
        // The dry base 0.8 loses flood x 0.6 of itself.
        assertEquals(0.8 * (1.0 - flood * 0.6), phys.getBuoyantFactor(), 1e-9);
        // Mass 1000 x 0.5 x flood x overlap 0.5, straight down, at the water's centroid: on the
        // ship's vertical axis and below its centre, as the lower cells hold more.
        assertEquals(1, phys.forces().size());
        HostPhysShip.AppliedForce weight = phys.forces().get(0);
        assertEquals(0.0, weight.force().x(), 1e-12);
        assertEquals(-1000 * 0.5 * flood * 0.5, weight.force().y(), 1e-9);
        assertEquals(0.5, weight.worldPos().x(), 1e-9);
        assertEquals(0.5, weight.worldPos().z(), 1e-9);
        assertTrue(weight.worldPos().y() < 62.0);
    }

    @Test
    void buoyancyFloorDrainingOutOfWaterAndFloodingOff() {
        Host host = new Host();
        // Fully under water the flood nears 1; with a loss of 1 the factor would near 0, but stops
        // at the minimum 0.2.
        WaterworksConfig.FLOOD_BUOYANCY_LOSS.set(1.0);
        HostShip ship = ShipTestSupport.ship(host, 8, 8, 8, 50, 1.0);
        HostPhysShip phys = ship.physShip();
        host.tick(40);
        assertTrue(FloodingController.getFloodLevel(ship.getId()) > 0.9);
        assertEquals(0.2, phys.getBuoyantFactor(), 1e-9);

        // Lifted out of the water, every cell drains at the fall rate 0.05 and no weight is added.
        ship.positionInWorld().y = 200;
        phys.setLiquidOverlap(0.0);
        double before = FloodingController.getFloodLevel(ship.getId());
        host.tick();
        assertEquals(before * 0.95, FloodingController.getFloodLevel(ship.getId()), 1e-9);
        assertTrue(phys.forces().isEmpty());

        // With flooding off the dry base comes back and the level reads 0.
        WaterworksConfig.FLOODING_ENABLED.set(false);
        host.tick();
        assertEquals(1.0, phys.getBuoyantFactor(), 1e-12);
        assertEquals(0.0, FloodingController.getFloodLevel(ship.getId()));
    }

    @Test
    void aHullLongerThanTheMostCellsGetsLargerCellsThatCoverIt() {
        Host host = new Host();
        // One cell at most: it grows to the whole 8-block hull, whose top samples (y 66) lie above
        // the sea and its bottom ones (y 58) below, so the level rises toward half and no further.
        WaterworksConfig.COMPARTMENT_MAX_CELLS.set(1);
        HostShip ship = ShipTestSupport.afloat(host);
        host.tick(60);
        double flood = FloodingController.getFloodLevel(ship.getId());
        assertTrue(flood > 0.45 && flood <= 0.5, "flood " + flood);
    }
}
