/*
 * Sends a ship's navigation state from server to client as a fixed sequence of fields. encode
 * flattens a NavSnapshot, decode rebuilds it reading in the same order, and handle queues a
 * ShipNavClientCache update on the client's main thread. The snapshot goes out whole even when it
 * is marked invalid, so the flag and every number are always present on the wire.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.services.ShipNavClientCache;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public final class S2CShipNavSnapshot {
    private final NavSnapshot snapshot;

    public S2CShipNavSnapshot(NavSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public static void encode(S2CShipNavSnapshot msg, FriendlyByteBuf buf) {
        NavSnapshot s = msg.snapshot;
        buf.writeLong(s.shipId());
        // valid is written second, right after the ship id, although decode passes it last to the
        // NavSnapshot constructor; only the read order has to match this write order.
        buf.writeBoolean(s.valid());
        buf.writeDouble(s.worldPos().f_82479_);
        buf.writeDouble(s.worldPos().f_82480_);
        buf.writeDouble(s.worldPos().f_82481_);
        // Velocity is narrowed to float for the wire while position keeps double precision, so the
        // client sees velocity rounded to float.
        buf.writeFloat((float) s.velocity().f_82479_);
        buf.writeFloat((float) s.velocity().f_82480_);
        buf.writeFloat((float) s.velocity().f_82481_);
        // These six floats must be read back in exactly this order: speed, heading, course,
        // rotation rate, roll, pitch.
        buf.writeFloat(s.speed());
        buf.writeFloat(s.headingDeg());
        buf.writeFloat(s.courseDeg());
        buf.writeFloat(s.rotDegPerSec());
        buf.writeFloat(s.rollDeg());
        buf.writeFloat(s.pitchDeg());
    }

    public static S2CShipNavSnapshot decode(FriendlyByteBuf buf) {
        long shipId = buf.readLong();
        boolean valid = buf.readBoolean();
        double px = buf.readDouble();
        double py = buf.readDouble();
        double pz = buf.readDouble();
        float vx = buf.readFloat();
        float vy = buf.readFloat();
        float vz = buf.readFloat();
        float speed = buf.readFloat();
        float heading = buf.readFloat();
        float course = buf.readFloat();
        float rot = buf.readFloat();
        float roll = buf.readFloat();
        float pitch = buf.readFloat();
        NavSnapshot snapshot = new NavSnapshot(
                shipId,
                new Vec3(px, py, pz),
                new Vec3(vx, vy, vz),
                speed,
                heading,
                course,
                rot,
                roll,
                pitch,
                valid
        );
        return new S2CShipNavSnapshot(snapshot);
    }

    public static void handle(S2CShipNavSnapshot msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The store is deferred to the main thread; setPacketHandled marks the message as
        // consumed.
        ctx.enqueueWork(() -> ShipNavClientCache.put(msg.snapshot));
        ctx.setPacketHandled(true);
    }
}
