// Stand-in for Valkyrien Skies' ShipInertiaData, written for this project.
package org.valkyrienskies.core.api.ships.properties;

public interface ShipInertiaData {
    double getMass();
}
