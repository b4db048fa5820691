/*
 * Checks a helm placed on an afloat ship that also carries one bilge pump. The helm's menu refuses
 * an unknown button and accepts button 0, and that change to assist survives a save and load.
 * After a few ticks the helm's menu data counts the ship's pump, and every data slot falls to 0
 * once the ship is gone.
 */
package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.helm.HelmBlockEntity;
import com.dorlazo.waterworks.helm.HelmMenu;
import com.dorlazo.waterworks.registry.WaterworksBlocks;

import host.Host;
import host.HostShip;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ContainerData;

import org.junit.jupiter.api.Test;

class HelmTest {
    @Test
    void unknownButtonSavedAssistAndZerosOffShip() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        BlockPos pos = ship.blockAt(4, 6, 4);
        host.place(pos, WaterworksBlocks.HELM.get());
        host.place(ship.blockAt(1, 1, 1), WaterworksBlocks.BILGE_PUMP.get());
        host.use(pos);
        // Button 3 is refused and button 0 accepted; a helm starts with assist on, so the reloaded
        // copy below reading false shows that button 0 turned it off and that the saved tag keeps
        // it.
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
