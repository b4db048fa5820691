/*
 * Carries a depth sounder's settings from a client menu to the server: the client builds the
 * message, encode writes the position, three centimetre values and the acknowledge flag, and
 * decode reads them back in that same order. On the server, handle defers to the main thread,
 * checks that the sender has this sounder's menu open, clamps the values and stores them on the
 * block entity, then clears the alarm if asked.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.nav.DepthSounderBlockEntity;
import com.dorlazo.waterworks.nav.DepthSounderMenu;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: update depth sounder config (targets + ack alarm).
 * POJO packet (no FriendlyByteBuf calls at construction).
 */
public final class C2SDepthConfig {

    private final BlockPos pos;
    private final int targetDepthCm;
    private final int emergencyDepthCm;
    private final int keelOffsetCm;
    private final boolean acknowledge;

    public C2SDepthConfig(BlockPos pos, int targetDepthCm, int emergencyDepthCm, int keelOffsetCm, boolean acknowledge) {
        this.pos = pos;
        this.targetDepthCm = targetDepthCm;
        this.emergencyDepthCm = emergencyDepthCm;
        this.keelOffsetCm = keelOffsetCm;
        this.acknowledge = acknowledge;
    }

    /**
     * Field order here must match decode exactly; a new field has to be added at the same place in
     * both methods.
     */
    public static void encode(C2SDepthConfig msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeInt(msg.targetDepthCm);
        buf.writeInt(msg.emergencyDepthCm);
        buf.writeInt(msg.keelOffsetCm);
        buf.writeBoolean(msg.acknowledge);
    }

    public static C2SDepthConfig decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        int target = buf.readInt();
        int emergency = buf.readInt();
        int keelOffset = buf.readInt();
        boolean ack = buf.readBoolean();
        return new C2SDepthConfig(pos, target, emergency, keelOffset, ack);
    }

    public static void handle(C2SDepthConfig msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sp = ctx.getSender();

        // The sender is read before queuing; the queued work runs later on the server thread,
        // where world and block entity access happen.
        ctx.enqueueWork(() -> {
            if (sp == null) return;
            if (!(sp.m_9236_() instanceof ServerLevel level)) return;
            // Only a player who has this depth sounder's menu open, and may still use it, can
            // change its settings.
            if (!(sp.f_36096_ instanceof DepthSounderMenu menu) || !menu.getBlockPos().equals(msg.pos) || !menu.m_6875_(sp)) return;

            BlockEntity be = level.m_7702_(msg.pos);
            if (!(be instanceof DepthSounderBlockEntity ds)) return;

            // Each value is clamped into 0..25600, so for example 30000 becomes 25600 and -40
            // becomes 0.
            int target = Math.max(0, Math.min(msg.targetDepthCm, 256 * 100));
            int emergency = Math.max(0, Math.min(msg.emergencyDepthCm, 256 * 100));
            int keelOffset = Math.max(0, Math.min(msg.keelOffsetCm, 256 * 100));
            // The emergency depth may not exceed the target: target 500 with emergency 800 stores
            // 500 for both.
            if (emergency > target) emergency = target;

            ds.setTargetDepthCm(target);
            ds.setEmergencyDepthCm(emergency);
            ds.setKeelOffsetCm(keelOffset);
            if (msg.acknowledge) ds.acknowledgeAlarm();
        });

        ctx.setPacketHandled(true);
    }
}
