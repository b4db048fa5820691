package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.helm.HelmAssistRegistry;
import com.dorlazo.waterworks.helm.HelmBlockEntity;
import com.dorlazo.waterworks.helm.HelmMenu;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.registry.WaterworksSounds;

import host.Host;
import host.HostShip;
import host.WorldData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ContainerData;

import org.junit.jupiter.api.Test;

class HelmTest {
    @Test
    void helmShowsFloodPumpsDoorsAndAlarmAndItsButtonsAct() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        BlockPos helm = ship.blockAt(4, 6, 4);
        host.place(helm, WaterworksBlocks.HELM.get());
        host.place(ship.blockAt(1, 1, 1), WaterworksBlocks.BILGE_PUMP.get());
        BlockPos door = ship.blockAt(3, 1, 6);
        host.placeDoor(door, WaterworksBlocks.BULKHEAD_DOOR.get(), Direction.EAST);
        host.use(door);
        host.use(helm);
        HelmMenu menu = (HelmMenu) host.localPlayer.f_36096_;

        // The helm reads the flood level before the physics tick, so it shows the previous one.
        host.tick();
        double flood = FloodingController.getFloodLevel(ship.getId());
        host.tick();
        assertEquals(Math.round(flood * 1000) / 1000.0, menu.getFloodFraction());
        assertEquals(1, menu.getPumpsActive());
        assertEquals(1, menu.getPumpsTotal());
        assertEquals(1, menu.getDoorsOpen());
        assertEquals(1, menu.getDoorsTotal());
        assertFalse(menu.isAlarmActive());
        host.tick(30);
        assertTrue(FloodingController.getFloodLevel(ship.getId()) >= 0.25);
        assertTrue(menu.isAlarmActive());

        // Registered once (placing and opening), so turning assist off leaves no helm with it on.
        assertTrue(menu.isAssistEnabled());
        assertEquals(2.0, HelmAssistRegistry.getAssistScale(ship.getId(), 2.0));
        host.client.f_91072_.m_105208_(menu.f_38840_, 0);
        assertFalse(menu.isAssistEnabled());
        assertEquals(1.0, HelmAssistRegistry.getAssistScale(ship.getId(), 2.0));
        host.client.f_91072_.m_105208_(menu.f_38840_, 1);
        host.client.f_91072_.m_105208_(menu.f_38840_, 2);
        assertEquals(List.of(WaterworksSounds.SHIP_HORN.get(), WaterworksSounds.ALARM_KLAXON.get()),
                host.level.worldForHost().sounds().stream().map(WorldData.PlayedSound::sound).toList());
    }

    @Test
    void unknownButtonSavedAssistAndZerosOffShip() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        BlockPos pos = ship.blockAt(4, 6, 4);
        host.place(pos, WaterworksBlocks.HELM.get());
        host.place(ship.blockAt(1, 1, 1), WaterworksBlocks.BILGE_PUMP.get());
        host.use(pos);
        assertFalse(host.player.f_36096_.m_6366_(host.player, 3));
        assertTrue(host.player.f_36096_.m_6366_(host.player, 0));

        HelmBlockEntity helm = (HelmBlockEntity) host.level.m_7702_(pos);
        HelmBlockEntity loaded = new HelmBlockEntity(pos, helm.m_58900_());
        loaded.m_142466_(helm.m_187480_());
        assertFalse(loaded.isAssistEnabled());

        host.tick(2);
        ContainerData data = helm.getData();
        assertEquals(1, data.m_6413_(HelmMenu.DATA_PUMPS_TOTAL));
        // Once the ship is gone the helm is on no ship, and every slot reads 0.
        host.level.worldForHost().ships().remove(ship);
        host.tick();
        for (int i = 0; i < HelmMenu.DATA_SIZE; i++) {
            assertEquals(0, data.m_6413_(i));
        }
    }
}
