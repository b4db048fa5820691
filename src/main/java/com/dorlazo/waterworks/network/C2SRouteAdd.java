/*
 * Adds a named waypoint to a ship's route on request from a chartplotter menu. The client chooses,
 * by mode byte, between the ship's current position and a given X/Z column. On the server thread,
 * handle checks the menu, finds the ship from a navigation snapshot at the menu position, builds
 * the waypoint, saves it and broadcasts the updated route.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.data.Waypoint;
import com.dorlazo.waterworks.data.WaypointType;
import com.dorlazo.waterworks.nav.ChartplotterMenu;
import com.dorlazo.waterworks.services.ShipNavService;
import com.dorlazo.waterworks.services.ShipNavServices;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: add a waypoint to the ship route.
 * POJO packet (no FriendlyByteBuf calls at construction).
 */
public final class C2SRouteAdd {

    /**
     * Mode values sent in the packet; handle treats any byte other than MODE_WORLD_XZ like
     * MODE_CURRENT_POS.
     */
    public static final byte MODE_CURRENT_POS = 0;
    public static final byte MODE_WORLD_XZ = 1;

    private final BlockPos menuPos;
    private final byte mode;
    private final int x;
    private final int z;
    private final String name;

    public C2SRouteAdd(BlockPos menuPos, byte mode, int x, int z, String name) {
        this.menuPos = menuPos;
        this.mode = mode;
        this.x = x;
        this.z = z;
        this.name = name;
    }

    public static void encode(C2SRouteAdd msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.menuPos);
        buf.writeByte(msg.mode);
        buf.writeInt(msg.x);
        buf.writeInt(msg.z);
        // A null name is sent as an empty string, and the same 64 limit is passed here and in
        // decode.
        buf.m_130072_(msg.name == null ? "" : msg.name, 64);
    }

    public static C2SRouteAdd decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        byte mode = buf.readByte();
        int x = buf.readInt();
        int z = buf.readInt();
        String name = buf.m_130136_(64);
        return new C2SRouteAdd(pos, mode, x, z, name);
    }

    public static void handle(C2SRouteAdd msg, Supplier<NetworkEvent.Context> ctxSupplier) {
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

            long shipId = snap.shipId();

            Vec3 wpPos;
            if (msg.mode == MODE_WORLD_XZ) {
                // Block coordinates are centred by adding 0.5, and the height is taken from the
                // ship's current position, so X 10, Z -4 becomes (10.5, ship Y, -3.5).
                wpPos = new Vec3(msg.x + 0.5D, snap.worldPos().f_82480_, msg.z + 0.5D);
            } else {
                wpPos = snap.worldPos();
            }

            // Blank or missing names fall back to "WP"; others are trimmed and cut to 32
            // characters, so "  Buoy  " is stored as "Buoy".
            String wpName = (msg.name == null || msg.name.isBlank()) ? "WP" : msg.name.trim();
            if (wpName.length() > 32) wpName = wpName.substring(0, 32);

            Waypoint wp = new Waypoint(UUID.randomUUID(), wpName, wpPos, System.currentTimeMillis(), WaypointType.NORMAL);
            nav.saved().addWaypoint(shipId, wp);

            ShipNavBroadcaster.broadcastRoute(level, shipId);
        });

        ctx.setPacketHandled(true);
    }
}
