package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dorlazo.waterworks.pump.BilgePumpBlockEntity;
import com.dorlazo.waterworks.pump.PumpRegistry;
import com.dorlazo.waterworks.registry.WaterworksBlocks;

import host.Host;
import host.HostShip;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class BilgePumpTest {
    @Test
    void pumpUnderWaterRegistersAndDrainsItsCellAndTheFlood() {
        Host host = new Host();
        HostShip plain = ShipTestSupport.afloat(host);
        HostShip pumped = ShipTestSupport.afloat(host);
        host.place(pumped.blockAt(1, 1, 1), WaterworksBlocks.BILGE_PUMP.get());

        host.tick();

        PumpRegistry.PumpStats stats = PumpRegistry.getStats(pumped.getId(), 0.05);
        assertEquals(1, stats.total());
        assertEquals(1, stats.active());
        assertEquals(1.0, stats.activeWaterSum(), 1e-9);
        // Drain rate 0.05 x water 1.0 leaves its cell (an eighth of the ship), then the same again
        // comes off the flood level.
        double plainFlood = FloodingController.getFloodLevel(plain.getId());
        assertEquals(plainFlood - 0.05 / 8 - 0.05, FloodingController.getFloodLevel(pumped.getId()), 1e-9);
    }

    @Test
    void pumpAboveWaterIdlesPumpOffStopsAndTheFlagIsSaved() {
        Host host = new Host();
        HostShip plain = ShipTestSupport.afloat(host);
        HostShip pumped = ShipTestSupport.afloat(host);
        BlockPos pump = pumped.blockAt(1, 1, 1);
        host.place(pump, WaterworksBlocks.BILGE_PUMP.get());
        // Near the top of the hull, above the sea, this one sees no water.
        host.place(pumped.blockAt(1, 7, 1), WaterworksBlocks.BILGE_PUMP.get());

        // The menu takes only its on/off button; the pump is turned off as that button does.
        host.use(pump);
        assertFalse(host.player.f_36096_.m_6366_(host.player, 1));
        BilgePumpBlockEntity pumpEntity = (BilgePumpBlockEntity) host.level.m_7702_(pump);
        pumpEntity.toggleEnabled();
        host.tick();

        PumpRegistry.PumpStats stats = PumpRegistry.getStats(pumped.getId(), 0.05);
        assertEquals(2, stats.total());
        assertEquals(0, stats.active());
        assertEquals(FloodingController.getFloodLevel(plain.getId()), FloodingController.getFloodLevel(pumped.getId()), 1e-12);
        BilgePumpBlockEntity loaded = new BilgePumpBlockEntity(pump, pumpEntity.m_58900_());
        loaded.m_142466_(pumpEntity.m_187480_());
        assertFalse(loaded.isEnabled());

        host.breakBlock(pump);
        assertEquals(1, PumpRegistry.getStats(pumped.getId(), 0.05).total());
    }
}
