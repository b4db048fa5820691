/*
 * Asks the server to change a ship's navigation light mode from a light panel menu. The mode
 * travels as its enum ordinal in one byte, and decode clamps it back into range. On the server
 * thread, handle checks the menu, resolves the ship from a navigation snapshot at the menu
 * position, stores the mode through ShipNavService and then broadcasts the new light state for
 * that ship.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.nav.NavLightControlMenu;
import com.dorlazo.waterworks.services.ShipNavService;
import com.dorlazo.waterworks.services.ShipNavServices;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: set navigation light mode.
 */
public final class C2SNavLightSetMode {

    private final BlockPos menuPos;
    private final byte modeOrdinal;

    public C2SNavLightSetMode(BlockPos menuPos, NavLightMode mode) {
        this.menuPos = menuPos;
        // Only the ordinal is stored, keeping the wire form to one byte, so the order of
        // NavLightMode's constants is part of the format.
        this.modeOrdinal = (byte) mode.ordinal();
    }

    public static void encode(C2SNavLightSetMode msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.menuPos);
        buf.writeByte(msg.modeOrdinal);
    }

    public static C2SNavLightSetMode decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        byte ord = buf.readByte();
        // The byte is signed, so a value like -3 maps to the first mode and one past the end maps
        // to the last, never throwing.
        NavLightMode mode = NavLightMode.values()[Math.max(0, Math.min(ord, NavLightMode.values().length - 1))];
        return new C2SNavLightSetMode(pos, mode);
    }

    public static void handle(C2SNavLightSetMode msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sp = ctx.getSender();

        ctx.enqueueWork(() -> {
            if (sp == null) return;
            if (!(sp.m_9236_() instanceof ServerLevel level)) return;
            // Only a player who has this light panel's menu open, and may still use it, can
            // change its ship's lights.
            if (!(sp.f_36096_ instanceof NavLightControlMenu menu) || !menu.getBlockPos().equals(msg.menuPos) || !menu.m_6875_(sp)) return;

            ShipNavService nav = ShipNavServices.get(level);
            NavSnapshot snap = nav.getOrComputeSnapshotAt(msg.menuPos);
            // Nothing changes when no valid ship is found at the menu position.
            if (!snap.valid()) return;

            NavLightMode mode = NavLightMode.values()[Math.max(0, Math.min(msg.modeOrdinal, NavLightMode.values().length - 1))];
            nav.setNavLightMode(snap.shipId(), mode);
            // The broadcast follows the store so clients receive the mode just set.
            ShipNavBroadcaster.broadcastNavLight(level, snap.shipId());
        });

        ctx.setPacketHandled(true);
    }
}
