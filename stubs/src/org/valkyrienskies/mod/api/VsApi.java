// Stand-in for Valkyrien Skies' VsApi, written for this project.
package org.valkyrienskies.mod.api;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import org.valkyrienskies.core.api.event.ListenableEvent;
import org.valkyrienskies.core.api.events.PhysTickEvent;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.world.ServerShipWorld;

/**
 * Declares block-to-ship lookup, server ship world and tick event.
 */
public interface VsApi {
    Ship getShipManagingBlock(Level level, BlockPos pos);

    ServerShipWorld getServerShipWorld(MinecraftServer server);

    ListenableEvent<PhysTickEvent> getPhysTickEvent();
}
