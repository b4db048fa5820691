// Stand-in for Valkyrien Skies' LoadedServerShip, written for this project.
package org.valkyrienskies.core.api.ships;

import org.valkyrienskies.core.api.ships.properties.ShipInertiaData;

public interface LoadedServerShip extends Ship {
    ShipInertiaData getInertiaData();
}
