// Stand-in for Valkyrien Skies' PhysShip, written for this project.
package org.valkyrienskies.core.api.ships;

import org.joml.Vector3dc;

/**
 * Declares mass, buoyancy, drag and force methods only.
 */
public interface PhysShip {
    double getBuoyantFactor();

    void setBuoyantFactor(double factor);

    double getLiquidOverlap();

    double getMass();

    boolean getDoFluidDrag();

    void setDoFluidDrag(boolean doFluidDrag);

    void applyInvariantForce(Vector3dc force);

    void applyWorldForce(Vector3dc force, Vector3dc worldPos);

    void applyInvariantTorque(Vector3dc torque);
}
