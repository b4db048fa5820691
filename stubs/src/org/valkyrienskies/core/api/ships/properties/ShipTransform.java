// Stand-in for Valkyrien Skies' ShipTransform, written for this project.
package org.valkyrienskies.core.api.ships.properties;

import org.joml.Matrix4dc;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * Declares ship position, rotation and ship-world direction transforms.
 */
public interface ShipTransform {
    Vector3dc getPositionInWorld();

    Vector3dc getPositionInShip();

    Quaterniondc getShipToWorldRotation();

    Matrix4dc getShipToWorld();

    Vector3d transformDirectionNoScalingFromShipToWorld(Vector3dc direction, Vector3d dest);

    Vector3d transformDirectionNoScalingFromWorldToShip(Vector3dc direction, Vector3d dest);
}
