/*
 * Tells a client the navigation light mode of a ship, keyed by ship id. The mode crosses the wire
 * as its ordinal in one byte, and handle puts the decoded pair into ClientNavLightCache on the
 * client thread.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.services.ClientNavLightCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Server -> Client: share navlight mode for a ship. */
public final class S2CNavLightState {
    private final long shipId;
    private final NavLightMode mode;

    public S2CNavLightState(long shipId, NavLightMode mode) {
        this.shipId = shipId;
        this.mode = mode;
    }

    public static void encode(S2CNavLightState msg, FriendlyByteBuf buf) {
        buf.writeLong(msg.shipId);
        buf.writeByte(msg.mode.ordinal());
    }

    public static S2CNavLightState decode(FriendlyByteBuf buf) {
        long shipId = buf.readLong();
        int ord = buf.readByte();
        // readByte is signed, so the ordinal is clamped both ways: a negative byte maps to the
        // first mode and a value that is too large maps to the last.
        NavLightMode mode = NavLightMode.values()[Math.max(0, Math.min(ord, NavLightMode.values().length - 1))];
        return new S2CNavLightState(shipId, mode);
    }

    public static void handle(S2CNavLightState msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> ClientNavLightCache.put(msg.shipId, msg.mode));
        ctx.setPacketHandled(true);
    }
}
