/*
 * Carries one ship's route from server to client. encode writes the ship id, an optional active
 * waypoint id and each waypoint's fields. decode reads them back in the same order, and handle
 * stores the result in ClientRouteCache on the client's main thread. The wire has no field tags,
 * so the two codec methods must stay in lockstep.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.data.Waypoint;
import com.dorlazo.waterworks.data.WaypointType;
import com.dorlazo.waterworks.services.ClientRouteCache;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public final class S2CRouteSync {
    private final long shipId;
    private final UUID activeId;
    /**
     * The list is stored as given, without a copy, and encode reads it when the packet is
     * serialized.
     */
    private final List<Waypoint> waypoints;

    public S2CRouteSync(long shipId, UUID activeId, List<Waypoint> waypoints) {
        this.shipId = shipId;
        this.activeId = activeId;
        this.waypoints = waypoints;
    }

    public static void encode(S2CRouteSync msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.shipId);
        // A boolean flag comes before the active id so that null can be sent; decode reads the
        // flag first and leaves activeId null when the flag is false.
        buf.writeBoolean(msg.activeId != null);
        if (msg.activeId != null) buf.m_130077_(msg.activeId);

        // The count comes before the entries so decode can size its list and knows how many
        // fixed-order records to read.
        buf.m_130130_(msg.waypoints.size());
        for (Waypoint wp : msg.waypoints) {
            buf.m_130077_(wp.id());
            // Names are capped at 64 here, and decode passes the same cap of 64.
            buf.m_130072_(wp.name(), 64);
            buf.writeDouble(wp.worldPos().f_82479_);
            buf.writeDouble(wp.worldPos().f_82480_);
            buf.writeDouble(wp.worldPos().f_82481_);
            buf.writeLong(wp.createdAt());
            // The type travels as its enum ordinal in a single byte, so reordering WaypointType
            // changes what clients decode.
            buf.writeByte(wp.type().ordinal());
        }
    }

    public static S2CRouteSync decode(FriendlyByteBuf buf) {
        long shipId = buf.readLong();
        UUID activeId = null;
        if (buf.readBoolean()) activeId = buf.m_130259_();

        int count = buf.m_130242_();
        List<Waypoint> waypoints = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            UUID id = buf.m_130259_();
            String name = buf.m_130136_(64);
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            long createdAt = buf.readLong();
            int typeOrdinal = buf.readByte();
            // Out-of-range ordinals are clamped instead of throwing: with two types, 9 becomes
            // index 1 and -1 becomes 0.
            WaypointType type = WaypointType.values()[Math.max(0, Math.min(typeOrdinal, WaypointType.values().length - 1))];
            waypoints.add(new Waypoint(id, name, new Vec3(x, y, z), createdAt, type));
        }

        return new S2CRouteSync(shipId, activeId, waypoints);
    }

    public static void handle(S2CRouteSync msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The cache update is queued onto the main thread; setPacketHandled then marks the message
        // as consumed.
        ctx.enqueueWork(() -> ClientRouteCache.put(msg.shipId, msg.waypoints, msg.activeId));
        ctx.setPacketHandled(true);
    }
}
