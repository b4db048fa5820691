/*
 * Registers a player with ShipNavBroadcaster for navigation updates tied to a menu position. The
 * kind byte is passed through as received, and handle only checks that the sender exists before
 * subscribing on the server thread.
 */
package com.dorlazo.waterworks.network;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: subscribe to ship navigation updates of the given kind for a menu.
 */
public final class C2SSubscribeShipNav {

    private final BlockPos menuPos;
    private final byte kind;

    public C2SSubscribeShipNav(BlockPos menuPos, byte kind) {
        this.menuPos = menuPos;
        this.kind = kind;
    }

    public static void encode(C2SSubscribeShipNav msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.menuPos);
        buf.writeByte(msg.kind);
    }

    /**
     * Reads the position and then the kind, mirroring encode.
     */
    public static C2SSubscribeShipNav decode(FriendlyByteBuf buf) {
        return new C2SSubscribeShipNav(buf.m_130135_(), buf.readByte());
    }

    public static void handle(C2SSubscribeShipNav msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sp = ctx.getSender();

        ctx.enqueueWork(() -> {
            if (sp == null) return;
            // The position and kind byte reach subscribe exactly as decoded.
            ShipNavBroadcaster.subscribe(sp, msg.menuPos, msg.kind);
        });

        ctx.setPacketHandled(true);
    }
}
