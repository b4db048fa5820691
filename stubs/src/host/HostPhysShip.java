// Part of the stand-in host written for this project: a ship's physics body. The host sets its
// liquid overlap and mass; it records each force and torque applied during the last physics tick.
// It does not integrate them.
package host;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.PhysShip;

public final class HostPhysShip implements PhysShip {
    public record AppliedForce(Vector3d force, Vector3d worldPos) {
    }

    private double buoyantFactor = 1.0;
    private double liquidOverlap;
    /**
     * In this stub the mass stays at this default unless setMass changes it, unlike Valkyrien
     * Skies, where a ship's mass comes from its blocks.
     */
    private double mass = 1000.0;
    private boolean doFluidDrag = true;
    private final List<AppliedForce> forces = new ArrayList<>();
    private final List<Vector3d> torques = new ArrayList<>();

    @Override
    public double getBuoyantFactor() {
        return buoyantFactor;
    }

    @Override
    public void setBuoyantFactor(double factor) {
        this.buoyantFactor = factor;
    }

    @Override
    public double getLiquidOverlap() {
        return liquidOverlap;
    }

    public void setLiquidOverlap(double liquidOverlap) {
        this.liquidOverlap = liquidOverlap;
    }

    @Override
    public double getMass() {
        return mass;
    }

    public void setMass(double mass) {
        this.mass = mass;
    }

    @Override
    public boolean getDoFluidDrag() {
        return doFluidDrag;
    }

    @Override
    public void setDoFluidDrag(boolean doFluidDrag) {
        this.doFluidDrag = doFluidDrag;
    }

    @Override
    public void applyInvariantForce(Vector3dc force) {
        forces.add(new AppliedForce(new Vector3d(force), null));
    }

    @Override
    public void applyWorldForce(Vector3dc force, Vector3dc worldPos) {
        forces.add(new AppliedForce(new Vector3d(force), new Vector3d(worldPos)));
    }

    @Override
    public void applyInvariantTorque(Vector3dc torque) {
        torques.add(new Vector3d(torque));
    }

    public List<AppliedForce> forces() {
        return forces;
    }

    public List<Vector3d> torques() {
        return torques;
    }

    void clearApplied() {
        forces.clear();
        torques.clear();
    }
}
