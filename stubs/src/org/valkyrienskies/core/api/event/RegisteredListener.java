// Stand-in for Valkyrien Skies' RegisteredListener, written for this project.
package org.valkyrienskies.core.api.event;

public interface RegisteredListener {
    void unregister();
}
