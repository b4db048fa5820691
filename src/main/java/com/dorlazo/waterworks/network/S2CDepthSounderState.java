/*
 * Sends a depth sounder's latest reading from the server to a client, keyed by the sounder's block
 * position. encode and decode move the position, validity flag, two centimetre depths and alarm
 * level in a fixed order. handle stores them in ClientDepthCache on the client's main thread.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.services.ClientDepthCache;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -> Client: depth sounder state at a block position.
 */
public final class S2CDepthSounderState {

    private final BlockPos pos;
    private final boolean valid;
    private final int depthCm;
    private final int keelDepthCm;
    private final byte alarmLevel;

    public S2CDepthSounderState(BlockPos pos, boolean valid, int depthCm, int keelDepthCm, byte alarmLevel) {
        this.pos = pos;
        this.valid = valid;
        this.depthCm = depthCm;
        this.keelDepthCm = keelDepthCm;
        this.alarmLevel = alarmLevel;
    }

    /**
     * Order must match decode field for field.
     */
    public static void encode(S2CDepthSounderState msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.valid);
        buf.writeInt(msg.depthCm);
        buf.writeInt(msg.keelDepthCm);
        buf.writeByte(msg.alarmLevel);
    }

    public static S2CDepthSounderState decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean valid = buf.readBoolean();
        int depthCm = buf.readInt();
        int keelDepthCm = buf.readInt();
        byte alarmLevel = buf.readByte();
        return new S2CDepthSounderState(pos, valid, depthCm, keelDepthCm, alarmLevel);
    }

    public static void handle(S2CDepthSounderState msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Only the cache is updated here, and the packet carries no other logic; a reading with
        // valid set to false is passed on just the same.
        ctx.enqueueWork(() -> ClientDepthCache.put(msg.pos, msg.valid, msg.depthCm, msg.keelDepthCm, msg.alarmLevel));
        ctx.setPacketHandled(true);
    }
}
