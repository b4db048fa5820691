package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.bulkhead.BulkheadDoorRegistry;
import com.dorlazo.waterworks.config.WaterworksConfig;
import com.dorlazo.waterworks.registry.WaterworksBlocks;

import host.Host;
import host.HostBlocks;
import host.HostPhysShip;
import host.HostShip;
import host.WorldData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BulkheadDoorTest {
    @AfterEach
    void resetConfig() {
        ShipTestSupport.resetConfig();
    }

    @Test
    void doorLeftOpenOnShipRegistersAndClosesItself() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        BlockPos door = ship.blockAt(3, 0, 1);
        // Placing the upper half gives the open lower half a neighbour update.
        host.placeDoor(door, WaterworksBlocks.BULKHEAD_DOOR.get(), Direction.EAST, true);

        BulkheadDoorRegistry.DoorEntry entry = onlyDoor(ship);
        assertEquals(door, entry.pos());
        assertEquals(Direction.EAST, entry.facing());
        assertTrue(entry.open());
        host.tick(99);
        assertTrue(onlyDoor(ship).open());
        host.tick();
        assertFalse(onlyDoor(ship).open());
        assertFalse(host.level.m_8055_(door.m_7494_()).m_61143_(DoorBlock.f_52727_));
        assertEquals(List.of(new WorldData.LevelEvent(1011, door)), host.level.worldForHost().levelEvents());
    }

    @Test
    void redstoneOpensItHandUseChangesNothingBreakingUnregistersAndAutocloseOff() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        BlockPos door = ship.blockAt(3, 0, 1);
        host.placeDoor(door, WaterworksBlocks.BULKHEAD_DOOR.get(), Direction.EAST, false);

        // A redstone signal opens it and keeps it open; losing the signal closes it.
        BlockPos redstone = door.m_121945_(Direction.NORTH);
        host.place(redstone, HostBlocks.REDSTONE_BLOCK);
        assertTrue(onlyDoor(ship).open());
        host.tick(150);
        assertTrue(onlyDoor(ship).open());
        host.breakBlock(redstone);
        assertFalse(onlyDoor(ship).open());

        // An iron door does not open by hand: the use passes and changes neither door nor registry.
        BlockState upper = host.level.m_8055_(door.m_7494_());
        assertEquals(InteractionResult.PASS, host.use(door.m_7494_()));
        assertEquals(upper, host.level.m_8055_(door.m_7494_()));
        assertFalse(host.level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        assertFalse(onlyDoor(ship).open());

        host.breakBlock(door);
        assertTrue(BulkheadDoorRegistry.getDoors(ship.getId()).isEmpty());
        // With auto-close at 0 a door left open stays open.
        WaterworksConfig.BULKHEAD_AUTOCLOSE_TICKS.set(0);
        host.placeDoor(door, WaterworksBlocks.BULKHEAD_DOOR.get(), Direction.EAST, true);
        host.tick(150);
        assertTrue(onlyDoor(ship).open());
    }

    @Test
    void closedDoorDampsTheRiseAndStopsSpreadBetweenItsCells() {
        Host host = new Host();
        // Two 4-block cells along x, the ship lying on its side with its +x cell below (2 of 3
        // sample rows under the surface) and its -x cell above the water.
        HostShip ship = ShipTestSupport.ship(host, 8, 4, 4, 63.5, 0.5);
        ship.rotation().rotationZ(-Math.PI / 2);
        BlockPos door = ship.blockAt(3, 0, 1);
        host.placeDoor(door, WaterworksBlocks.BULKHEAD_DOOR.get(), Direction.EAST, false);

        // All doors closed: the rise rate 0.1 becomes 0.1 x (1 - 0.8); the wet cell fills to 2/3 of
        // it and the mean over both cells halves that.
        host.tick();
        assertEquals(0.1 * 0.2 * 2 / 3 / 2, FloodingController.getFloodLevel(ship.getId()), 1e-12);
        // Only the lower cell holds water, so the weight acts at its centre, 2 below the ship's.
        host.tick(20);
        assertEquals(61.5, weightPos(ship), 1e-9);
        // Opened by redstone, the door lets water spread into the upper cell.
        host.place(door.m_121945_(Direction.NORTH), HostBlocks.REDSTONE_BLOCK);
        host.tick();
        assertTrue(weightPos(ship) > 61.5);
    }

    // The registry entry of the ship's one door.
    private static BulkheadDoorRegistry.DoorEntry onlyDoor(HostShip ship) {
        List<BulkheadDoorRegistry.DoorEntry> doors = List.copyOf(BulkheadDoorRegistry.getDoors(ship.getId()));
        assertEquals(1, doors.size());
        return doors.get(0);
    }

    // The height at which the flood weight, the only force on a ship at rest, acted last tick.
    private static double weightPos(HostShip ship) {
        HostPhysShip.AppliedForce weight = ship.physShip().forces().get(0);
        return weight.worldPos().y();
    }
}
