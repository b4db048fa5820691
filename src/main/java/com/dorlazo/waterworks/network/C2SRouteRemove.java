/*
 * Removes one waypoint, by id, from a ship's route when a chartplotter menu asks. The menu
 * position and waypoint UUID travel in that order. On the server thread, handle checks the menu,
 * finds the ship from a navigation snapshot at the position and asks the saved data to drop the
 * waypoint.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.nav.ChartplotterMenu;
import com.dorlazo.waterworks.services.ShipNavService;
import com.dorlazo.waterworks.services.ShipNavServices;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: remove a waypoint.
 */
public final class C2SRouteRemove {

    private final BlockPos menuPos;
    private final UUID waypointId;

    public C2SRouteRemove(BlockPos menuPos, UUID waypointId) {
        this.menuPos = menuPos;
        this.waypointId = waypointId;
    }

    /**
     * Position then UUID; decode reads them back in the same order, and both ends must keep it.
     */
    public static void encode(C2SRouteRemove msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.menuPos);
        buf.m_130077_(msg.waypointId);
    }

    public static C2SRouteRemove decode(FriendlyByteBuf buf) {
        return new C2SRouteRemove(buf.m_130135_(), buf.m_130259_());
    }

    public static void handle(C2SRouteRemove msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sp = ctx.getSender();

        // Work is queued to the server thread; if the sender captured above is null, the work ends
        // at once.
        ctx.enqueueWork(() -> {
            if (sp == null) return;
            if (!(sp.m_9236_() instanceof ServerLevel level)) return;
            // Only a player who has this chartplotter's menu open, and may still use it, can
            // change its ship's route.
            if (!(sp.f_36096_ instanceof ChartplotterMenu menu) || !menu.getBlockPos().equals(msg.menuPos) || !menu.m_6875_(sp)) return;
            ShipNavService nav = ShipNavServices.get(level);
            NavSnapshot snap = nav.getOrComputeSnapshotAt(msg.menuPos);
            if (!snap.valid()) return;

            // The route is broadcast only when removeWaypoint returns true; a false result sends
            // nothing to clients.
            if (nav.saved().removeWaypoint(snap.shipId(), msg.waypointId)) {
                ShipNavBroadcaster.broadcastRoute(level, snap.shipId());
            }
        });

        ctx.setPacketHandled(true);
    }
}
