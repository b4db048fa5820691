package com.dorlazo.waterworks.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: a nav screen closed, so stop sending its updates. It carries nothing, since a
 * player holds at most one subscription and the sender names it.
 */
public final class C2SUnsubscribeShipNav {

    public C2SUnsubscribeShipNav() {
    }

    public static void encode(C2SUnsubscribeShipNav msg, FriendlyByteBuf buf) {
        // Empty payload.
    }

    public static C2SUnsubscribeShipNav decode(FriendlyByteBuf buf) {
        return new C2SUnsubscribeShipNav();
    }

    public static void handle(C2SUnsubscribeShipNav msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sp = ctx.getSender();

        ctx.enqueueWork(() -> {
            if (sp == null) return;
            ShipNavBroadcaster.unsubscribe(sp);
        });

        ctx.setPacketHandled(true);
    }
}
