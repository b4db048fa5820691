package com.dorlazo.waterworks;

import com.dorlazo.waterworks.config.WaterworksConfig;

import host.Host;
import host.HostShip;

import net.minecraftforge.common.ForgeConfigSpec;

import org.joml.Vector3d;

/**
 * Ships for the server-side tests, and the config reset they share.
 */
final class ShipTestSupport {
    private ShipTestSupport() {
    }

    // A ship whose AABB centre sits at (0.5, centreY, 0.5) in the world, with the given liquid
    // overlap set on its physics body.
    static HostShip ship(Host host, int sizeX, int sizeY, int sizeZ, double centreY, double overlap) {
        HostShip ship = host.createShip(new Vector3d(0.5, centreY, 0.5), sizeX, sizeY, sizeZ);
        ship.physShip().setLiquidOverlap(overlap);
        return ship;
    }

    // An 8-block cube centred at y 62: with 4-block cells its lower four cells lie under the sea
    // surface (y 63) and its upper four straddle it.
    static HostShip afloat(Host host) {
        return ship(host, 8, 8, 8, 62, 0.5);
    }

    // Puts every config value back to its default, as tests share the config in one JVM.
    static void resetConfig() {
        for (ForgeConfigSpec.ConfigValue<?> value : WaterworksConfig.SPEC.valuesForHost()) {
            reset(value);
        }
    }

    private static <T> void reset(ForgeConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }
}
