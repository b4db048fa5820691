package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorlazo.waterworks.nav.DepthSounderBlockEntity;
import com.dorlazo.waterworks.network.C2SDepthConfig;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.registry.WaterworksSounds;
import com.dorlazo.waterworks.services.ClientDepthCache;
import com.dorlazo.waterworks.services.ClientDepthCache.DepthState;

import host.Host;
import host.HostShip;
import host.WorldData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class DepthSounderTest {
    // A sounder in the bottom row of an afloat ship, at world y 58, whose screen the player has
    // open: its menu takes the settings sent, and the screen subscribes this client to its
    // readings (sent every 4 ticks).
    private static BlockPos sounder(Host host, HostShip ship) {
        BlockPos pos = ship.blockAt(3, 0, 3);
        host.place(pos, WaterworksBlocks.DEPTH_SOUNDER.get());
        host.use(pos);
        return pos;
    }

    @Test
    void sounderMeasuresSmoothsAndTakesOffTheKeel() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        BlockPos pos = sounder(host, ship);

        // 19 blocks down from y 58 to the stone top at 39.
        host.tick(4);
        assertEquals(new DepthState(true, 1900, 1900, (byte) 0), ClientDepthCache.get(pos));

        // 5 blocks lower the raw depth is 1400; the filter closes a quarter of the gap each tick
        // (1775, 1681.25, 1610.9, 1558.2), and the keel offset 500 comes off.
        WaterworksNet.CHANNEL.sendToServer(new C2SDepthConfig(pos, 300, 150, 500, false));
        ship.positionInWorld().y -= 5;
        host.tick(4);
        assertEquals(new DepthState(true, 1558, 1058, (byte) 0), ClientDepthCache.get(pos));
    }

    @Test
    void alarmLevelsAndTheirSounds() {
        Host host = new Host();
        HostShip ship = ShipTestSupport.afloat(host);
        BlockPos pos = sounder(host, ship);
        DepthSounderBlockEntity sounder = (DepthSounderBlockEntity) host.level.m_7702_(pos);
        List<WorldData.PlayedSound> sounds = host.level.worldForHost().sounds();

        // 1900 is within the target 2000: level 1 on the 10th shallow tick, its sound at once and
        // then every 101 ticks.
        WaterworksNet.CHANNEL.sendToServer(new C2SDepthConfig(pos, 2000, 1000, 0, false));
        host.tick(9);
        assertEquals(0, sounder.getAlarmLevel());
        host.tick();
        assertEquals(1, sounder.getAlarmLevel());
        long raised = host.level.m_46467_();
        host.tick(101);
        assertEquals(List.of(raised, raised + 101), sounds.stream().map(WorldData.PlayedSound::gameTime).toList());

        // A keel offset of 1000 leaves 900, within the emergency depth: level 2 at once, and its
        // next repeat is louder.
        WaterworksNet.CHANNEL.sendToServer(new C2SDepthConfig(pos, 2000, 1000, 1000, false));
        host.tick();
        assertEquals(2, sounder.getAlarmLevel());
        host.tick(100);
        WorldData.PlayedSound last = sounds.get(sounds.size() - 1);
        assertEquals(List.of(WaterworksSounds.DEPTH_ALARM.get(), raised + 202, 1.4f, 1.0f),
                List.of(last.sound(), last.gameTime(), last.volume(), last.pitch()));
    }

    @Test
    void settingsAreClampedSavedAndLoaded() {
        Host host = new Host();
        BlockPos pos = sounder(host, ShipTestSupport.afloat(host));
        DepthSounderBlockEntity sounder = (DepthSounderBlockEntity) host.level.m_7702_(pos);
        sounder.setTargetDepthCm(30000);
        sounder.setEmergencyDepthCm(-5);
        sounder.setKeelOffsetCm(250);

        DepthSounderBlockEntity loaded = new DepthSounderBlockEntity(pos, sounder.m_58900_());
        loaded.m_142466_(sounder.m_187480_());
        assertEquals(List.of(25600, 0, 250), List.of(loaded.getTargetDepthCm(), loaded.getEmergencyDepthCm(), loaded.getKeelOffsetCm()));
        // A tag without the keys keeps the defaults.
        loaded = new DepthSounderBlockEntity(pos, sounder.m_58900_());
        loaded.m_142466_(new CompoundTag());
        assertEquals(List.of(300, 150, 0), List.of(loaded.getTargetDepthCm(), loaded.getEmergencyDepthCm(), loaded.getKeelOffsetCm()));
    }
}
