/*
 * Renames an existing waypoint of a ship's route from a chartplotter menu. The client sends the
 * menu position, the waypoint UUID and the new name. On its main thread, the server checks the
 * menu, resolves the ship from a navigation snapshot, tidies the name and saves it, and broadcasts
 * the route only when the rename call returns true.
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
 * Client -> Server: rename an existing waypoint.
 */
public final class C2SRouteRename {

    private final BlockPos menuPos;
    private final UUID waypointId;
    private final String newName;

    public C2SRouteRename(BlockPos menuPos, UUID waypointId, String newName) {
        this.menuPos = menuPos;
        this.waypointId = waypointId;
        this.newName = newName;
    }

    public static void encode(C2SRouteRename msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.menuPos);
        buf.m_130077_(msg.waypointId);
        // A null name goes out as an empty string, and the same 64 limit is passed here and in
        // decode.
        buf.m_130072_(msg.newName == null ? "" : msg.newName, 64);
    }

    public static C2SRouteRename decode(FriendlyByteBuf buf) {
        return new C2SRouteRename(buf.m_130135_(), buf.m_130259_(), buf.m_130136_(64));
    }

    public static void handle(C2SRouteRename msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sp = ctx.getSender();

        ctx.enqueueWork(() -> {
            if (sp == null) return;
            if (!(sp.m_9236_() instanceof ServerLevel level)) return;
            // Only a player who has this chartplotter's menu open, and may still use it, can
            // change its ship's route.
            if (!(sp.f_36096_ instanceof ChartplotterMenu menu) || !menu.getBlockPos().equals(msg.menuPos) || !menu.m_6875_(sp)) return;
            ShipNavService nav = ShipNavServices.get(level);
            NavSnapshot snap = nav.getOrComputeSnapshotAt(msg.menuPos);
            if (!snap.valid()) return;

            // Unlike adding, a blank name is rejected instead of replaced: "   " trims to empty
            // and the request is dropped. Longer names are cut to 32 characters.
            String name = msg.newName == null ? "" : msg.newName.trim();
            if (name.isBlank()) return;
            if (name.length() > 32) name = name.substring(0, 32);

            // No broadcast is sent when renameWaypoint returns false.
            if (nav.saved().renameWaypoint(snap.shipId(), msg.waypointId, name)) {
                ShipNavBroadcaster.broadcastRoute(level, snap.shipId());
            }
        });

        ctx.setPacketHandled(true);
    }
}
