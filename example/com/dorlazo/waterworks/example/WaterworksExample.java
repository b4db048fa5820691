package com.dorlazo.waterworks.example;

import com.dorlazo.waterworks.FloodingController;
import com.dorlazo.waterworks.registry.WaterworksBlocks;

import host.Host;
import host.HostPhysShip;
import host.HostShip;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Vector3d;

/**
 * The host's part, and no more: the stand-in host (stubs/) loads the mod as Forge does, floats one
 * ship with the mod's blocks on it, runs the server, then opens each block's screen for the player
 * and prints what the screen draws. Everything printed is computed by the mod's code.
 */
public final class WaterworksExample {
    private WaterworksExample() {
    }

    public static void main(String[] args) {
        // A server level with water up to y 63 over a stone bed, and a client for one player; the
        // mod is constructed, registered and set up, and its event subscribers are registered.
        Host host = new Host();

        // One ship of 8 x 4 x 16 blocks whose lower half sits under the water surface, moving
        // ahead with a small roll.
        HostShip ship = host.createShip(new Vector3d(0.5, 62.0, 0.5), 8, 4, 16);
        ship.velocity().set(0.4, -0.05, 1.5);
        ship.omega().set(0.02, 0.01, 0.0);
        ship.rotation().rotateZ(Math.toRadians(4.0));
        HostPhysShip physics = ship.physShip();
        physics.setMass(2000.0);
        physics.setLiquidOverlap(0.5);

        // The devices, on the ship's deck and in its hull; the door in the wall between the fore and
        // aft compartments.
        BlockPos helm = ship.blockAt(4, 2, 12);
        BlockPos pump = ship.blockAt(4, 0, 2);
        BlockPos chartplotter = ship.blockAt(3, 2, 12);
        BlockPos depthSounder = ship.blockAt(4, 0, 8);
        BlockPos navLights = ship.blockAt(5, 2, 12);
        BlockPos compass = ship.blockAt(2, 2, 12);
        host.place(helm, WaterworksBlocks.HELM.get());
        host.place(pump, WaterworksBlocks.BILGE_PUMP.get());
        host.placeDoor(ship.blockAt(4, 0, 7), WaterworksBlocks.BULKHEAD_DOOR.get(), Direction.SOUTH, false);
        host.place(ship.blockAt(5, 1, 6), WaterworksBlocks.NAV_DATA_BUS.get());
        host.place(chartplotter, WaterworksBlocks.CHARTPLOTTER.get());
        host.place(depthSounder, WaterworksBlocks.DEPTH_SOUNDER.get());
        host.place(navLights, WaterworksBlocks.NAV_LIGHT_PANEL.get());
        host.place(compass, WaterworksBlocks.MAGNETIC_COMPASS.get());

        host.tick(60);
        System.out.printf(Locale.ROOT, "After %d ticks: flood level %.3f, buoyant factor %.3f, fluid drag %s%n",
                host.level.m_46467_(), FloodingController.getFloodLevel(ship.getId()), physics.getBuoyantFactor(),
                physics.getDoFluidDrag() ? "on" : "off");
        for (HostPhysShip.AppliedForce force : physics.forces()) {
            System.out.printf(Locale.ROOT, "  force %s%s%n", format(force.force()),
                    force.worldPos() == null ? "" : " at " + format(force.worldPos()));
        }
        for (Vector3d torque : physics.torques()) {
            System.out.printf(Locale.ROOT, "  torque %s%n", format(torque));
        }

        // The player uses each device with a screen; the screen is ticked and drawn, then closed.
        for (BlockPos pos : new BlockPos[] {pump, helm, chartplotter, depthSounder, navLights, compass}) {
            host.use(pos);
            host.tick(4);
            host.tickScreen();
            System.out.println();
            System.out.println("== " + host.screen().m_96636_().getString() + " ==");
            host.screenTexts().forEach(text -> System.out.println("  " + text));
            host.closeScreen();
        }
    }

    private static String format(Vector3d v) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.x, v.y, v.z);
    }
}
