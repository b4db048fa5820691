// Stand-in for Valkyrien Skies' PhysTickEvent, written for this project.
package org.valkyrienskies.core.api.events;

import org.valkyrienskies.core.api.world.PhysLevel;

public interface PhysTickEvent {
    PhysLevel getWorld();
}
