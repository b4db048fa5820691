// Part of the stand-in host written for this project: the ship API over the host's levels. A block
// is managed by the ship of its level's dimension whose shipyard region holds it; the physics tick
// event keeps its listeners for the host to fire.
package host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import org.valkyrienskies.core.api.event.ListenableEvent;
import org.valkyrienskies.core.api.event.RegisteredListener;
import org.valkyrienskies.core.api.events.PhysTickEvent;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.world.ServerShipWorld;
import org.valkyrienskies.mod.api.VsApi;

public final class HostVsApi implements VsApi {
    private final List<ListenableEvent.EventConsumer<PhysTickEvent>> physTickListeners = new ArrayList<>();

    @Override
    public Ship getShipManagingBlock(Level level, BlockPos pos) {
        if (level == null || pos == null) {
            return null;
        }
        for (HostShip ship : level.worldForHost().ships()) {
            if (ship.claimContains(pos)) {
                return ship;
            }
        }
        return null;
    }

    @Override
    public ServerShipWorld getServerShipWorld(MinecraftServer server) {
        return () -> {
            List<LoadedServerShip> ships = new ArrayList<>();
            for (ServerLevel level : server.m_129785_()) {
                ships.addAll(level.worldForHost().ships());
            }
            return ships;
        };
    }

    @Override
    public ListenableEvent<PhysTickEvent> getPhysTickEvent() {
        return consumer -> {
            physTickListeners.add(consumer);
            return () -> physTickListeners.remove(consumer);
        };
    }

    void firePhysTick(PhysTickEvent event) {
        for (ListenableEvent.EventConsumer<PhysTickEvent> consumer : new ArrayList<>(physTickListeners)) {
            RegisteredListener handle = () -> physTickListeners.remove(consumer);
            consumer.accept(event, handle);
        }
    }
}
