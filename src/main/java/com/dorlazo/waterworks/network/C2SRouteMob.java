/*
 * Drops a waypoint of type MOB at the ship's current position and makes it the active waypoint, on
 * request from a chartplotter menu. Only the menu position is sent. The server builds the name,
 * location and time itself, then saves the waypoint, activates it and broadcasts the route.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.data.Waypoint;
import com.dorlazo.waterworks.data.WaypointType;
import com.dorlazo.waterworks.nav.ChartplotterMenu;
import com.dorlazo.waterworks.services.ShipNavService;
import com.dorlazo.waterworks.services.ShipNavServices;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: drop a MOB waypoint at current ship position.
 */
public final class C2SRouteMob {

    /**
     * Shared, immutable formatter for the time part of the name, fixed to UTC so the label does
     * not depend on the server's time zone.
     */
    private static final DateTimeFormatter MOB_FMT = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneOffset.UTC);

    private final BlockPos menuPos;

    public C2SRouteMob(BlockPos menuPos) {
        this.menuPos = menuPos;
    }

    public static void encode(C2SRouteMob msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.menuPos);
    }

    public static C2SRouteMob decode(FriendlyByteBuf buf) {
        return new C2SRouteMob(buf.m_130135_());
    }

    public static void handle(C2SRouteMob msg, Supplier<NetworkEvent.Context> ctxSupplier) {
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

            // Names use wall-clock UTC time to the second, for example "MOB 14:05:09"; two drops
            // in the same second get the same name but distinct random ids.
            String name = "MOB " + MOB_FMT.format(Instant.now());
            Waypoint wp = new Waypoint(UUID.randomUUID(), name, snap.worldPos(), System.currentTimeMillis(), WaypointType.MOB);
            nav.saved().addWaypoint(snap.shipId(), wp);
            // Activation runs after the add and uses the new waypoint's id; its boolean result is
            // not checked here.
            nav.saved().setActiveWaypoint(snap.shipId(), wp.id());

            ShipNavBroadcaster.broadcastRoute(level, snap.shipId());
        });

        ctx.setPacketHandled(true);
    }
}
