// Stand-in for Valkyrien Skies' Ship, written for this project.
package org.valkyrienskies.core.api.ships;

import org.joml.Vector3dc;
import org.joml.primitives.AABBdc;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;

/**
 * Declares ship identity, transform, velocities and bounds.
 */
public interface Ship {
    long getId();

    String getChunkClaimDimension();

    ShipTransform getTransform();

    Vector3dc getVelocity();

    Vector3dc getOmega();

    AABBdc getWorldAABB();

    AABBic getShipAABB();
}
