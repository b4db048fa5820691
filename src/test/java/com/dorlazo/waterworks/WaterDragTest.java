package com.dorlazo.waterworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.config.WaterworksConfig;
import com.dorlazo.waterworks.registry.WaterworksBlocks;

import host.Host;
import host.HostPhysShip;
import host.HostShip;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.joml.Vector3d;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WaterDragTest {
    @AfterEach
    void resetConfig() {
        ShipTestSupport.resetConfig();
    }

    // 6 wide, 4 high and 10 long (forward is z), its bottom a block under the surface; no liquid
    // overlap, so it does not flood and only drag acts on it.
    private static HostShip boat(Host host, double centreY) {
        return ShipTestSupport.ship(host, 6, 4, 10, centreY, 0.0);
    }

    @Test
    void shipInWaterGetsDragLateralHeaveAndDampingInsteadOfTheBuiltInDrag() {
        Host host = new Host();
        HostShip ship = boat(host, 62);
        // At rest the water factor eases up to 1.
        host.tick(60);
        Vector3d velocity = new Vector3d(1, -0.5, 2);
        Vector3d omega = new Vector3d(0.1, 0.5, 0.2);
        ship.velocity().set(velocity);
        ship.omega().set(omega);
        host.tick();

        HostPhysShip phys = ship.physShip();
        assertFalse(phys.getDoFluidDrag());
        List<Vector3d> forces = forces(ship);
        assertEquals(3, forces.size());
        Vector3d drag = forces.get(0);
        assertEquals(0.0, drag.cross(velocity, new Vector3d()).length(), 1e-9);
        assertTrue(drag.dot(velocity) < 0.0);
        // Sideways slip (+x) is pushed back along -x; sinking (-y) is pushed back up.
        Vector3d lateral = forces.get(1);
        assertTrue(lateral.x() < 0.0 && lateral.y() == 0.0 && lateral.z() == 0.0);
        Vector3d heave = forces.get(2);
        assertTrue(heave.y() > 0.0 && heave.x() == 0.0 && heave.z() == 0.0);
        Vector3d torque = new Vector3d();
        phys.torques().forEach(torque::add);
        assertTrue(torque.dot(omega) < 0.0);
    }

    @Test
    void launchWindowAndMassScaleTheDrag() {
        Host host = new Host();
        HostShip ship = boat(host, 62);
        host.tick(60);
        ship.velocity().set(0, 0, 2);

        // (0.02 + launch 0.05) x front face 6 x 4 x speed squared 4, mass scale 1000 x 0.001 = 1.
        host.tick();
        assertEquals(-0.07 * 24 * 4, dragZ(ship), 1e-6);
        host.tick(39);
        assertEquals(-0.07 * 24 * 4, dragZ(ship), 1e-6);
        // After its 40 ticks the launch drag is gone.
        host.tick();
        assertEquals(-0.02 * 24 * 4, dragZ(ship), 1e-6);
        ship.physShip().setMass(5000);
        host.tick();
        assertEquals(-5 * 0.02 * 24 * 4, dragZ(ship), 1e-6);
        // The mass scale stops at 20.
        ship.physShip().setMass(1_000_000);
        host.tick();
        assertEquals(-20 * 0.02 * 24 * 4, dragZ(ship), 1e-6);
    }

    @Test
    void outOfWaterNoTermsAndHelmAssist() {
        Host host = new Host();
        HostShip flying = boat(host, 200);
        HostShip plain = boat(host, 62);
        HostShip assisted = boat(host, 62);
        // A helm starts with assist on.
        host.place(assisted.blockAt(3, 3, 5), WaterworksBlocks.HELM.get());
        for (HostShip ship : List.of(flying, plain, assisted)) {
            ship.velocity().set(1, 0, 2);
            ship.omega().set(0, 0.5, 0);
        }
        host.tick(60);

        assertFalse(flying.physShip().getDoFluidDrag());
        assertTrue(flying.physShip().forces().isEmpty() && flying.physShip().torques().isEmpty());

        // Assist (x2) leaves the forces alone and doubles every torque.
        assertEquals(forces(plain), forces(assisted));
        List<Vector3d> torques = plain.physShip().torques();
        assertFalse(torques.isEmpty());
        assertEquals(torques.size(), assisted.physShip().torques().size());
        for (int i = 0; i < torques.size(); i++) {
            assertEquals(0.0, torques.get(i).mul(2, new Vector3d()).distance(assisted.physShip().torques().get(i)), 1e-12);
        }

        // With every custom term at 0 the built-in drag comes back and nothing else acts.
        for (ForgeConfigSpec.DoubleValue term : List.of(WaterworksConfig.WATER_DRAG_MULTIPLIER,
                WaterworksConfig.LAUNCH_DRAG_MULTIPLIER, WaterworksConfig.LATERAL_DRAG_MULTIPLIER,
                WaterworksConfig.HEAVE_DRAG_MULTIPLIER, WaterworksConfig.HEAVE_LINEAR_DAMPING_MULTIPLIER,
                WaterworksConfig.ROTATION_DAMPING_STRENGTH, WaterworksConfig.TURN_DAMPING_STRENGTH,
                WaterworksConfig.PITCH_ROLL_DAMPING_STRENGTH, WaterworksConfig.UPRIGHT_STABILIZER_STRENGTH,
                WaterworksConfig.GYRO_STABILIZER_STRENGTH)) {
            term.set(0.0);
        }
        host.tick();
        assertTrue(plain.physShip().getDoFluidDrag());
        assertTrue(plain.physShip().forces().isEmpty() && plain.physShip().torques().isEmpty());
    }

    // The forces applied to the ship last tick, without their positions.
    private static List<Vector3d> forces(HostShip ship) {
        return ship.physShip().forces().stream().map(HostPhysShip.AppliedForce::force).toList();
    }

    // The z of the only force, the drag of a ship moving straight ahead.
    private static double dragZ(HostShip ship) {
        List<Vector3d> forces = forces(ship);
        assertEquals(1, forces.size());
        return forces.get(0).z();
    }
}
