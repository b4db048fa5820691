// Stand-in for Valkyrien Skies' ServerShipWorld, written for this project.
package org.valkyrienskies.core.api.world;

import java.util.Collection;

import org.valkyrienskies.core.api.ships.LoadedServerShip;

public interface ServerShipWorld {
    Collection<LoadedServerShip> getLoadedShips();
}
