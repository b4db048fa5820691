/*
 * Keeps one instrument subscription per player and pushes navigation data to those players.
 * subscribe records the menu position and instrument kind, and at once sends the route to
 * chartplotters or the light state to light panels. The server tick then sends each non-depth
 * subscriber a nav snapshot every two ticks and records the ship id it resolved. broadcastRoute
 * and broadcastNavLight pick recipients by that recorded id, while maybeBroadcastDepth matches
 * subscribers by menu position. Entries are removed on unsubscribe, on logout, or when the tick
 * can no longer find the player.
 */
package com.dorlazo.waterworks.network;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.data.RouteState;
import com.dorlazo.waterworks.services.ShipNavService;
import com.dorlazo.waterworks.services.ShipNavServices;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "vs_waterworks")
public final class ShipNavBroadcaster {
    /**
     * These kinds decide which pushes a subscriber receives; a compass (4), like any other value,
     * gets only the periodic nav snapshots.
     */
    public static final byte KIND_CHARTPLOTTER = 1;
    public static final byte KIND_DEPTH_SOUNDER = 2;
    public static final byte KIND_NAV_LIGHT_PANEL = 3;
    public static final byte KIND_COMPASS = 4;

    /**
     * These are the minimum gaps in level ticks between sends to one subscriber: nav snapshots at
     * most every 2 ticks, depth readings at most every 4.
     */
    private static final long NAV_SEND_INTERVAL_TICKS = 2L;
    private static final long DEPTH_SEND_INTERVAL_TICKS = 4L;

    /**
     * The map is keyed by player UUID, so a player holds at most one subscription and subscribing
     * again replaces the old one.
     */
    private static final Map<UUID, ShipNavSubscription> SUBS = new ConcurrentHashMap<>();

    private ShipNavBroadcaster() {
    }

    public static void subscribe(ServerPlayer player, BlockPos menuPos, byte kind) {
        if (player == null || menuPos == null) return;
        // The ship id starts at -1 and both last-send ticks start at 0, so route and light
        // broadcasts skip this player until a tick pass has resolved the ship.
        SUBS.put(player.m_20148_(), new ShipNavSubscription(menuPos, kind, -1L));
        if (kind == KIND_CHARTPLOTTER) {
            // The initial sync looks up the subscription just stored, so it has to come after the
            // put.
            sendRouteSync(player);
        }
        if (kind == KIND_NAV_LIGHT_PANEL) {
            sendNavLightState(player);
        }
    }

    public static void unsubscribe(ServerPlayer player) {
        if (player == null) return;
        SUBS.remove(player.m_20148_());
    }

    private static void sendRouteSync(ServerPlayer player) {
        if (player == null) return;
        ShipNavSubscription sub = SUBS.get(player.m_20148_());
        if (sub == null) return;
        ServerLevel level = player.m_284548_();
        ShipNavService nav = ShipNavServices.get(level);
        NavSnapshot snap = nav.getOrComputeSnapshotAt(sub.menuPos());
        // When no valid ship is found at the menu position, a sync with ship id -1, no active id
        // and no waypoints is sent instead.
        if (!snap.valid()) {
            WaterworksNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CRouteSync(-1L, null, Collections.emptyList()));
            return;
        }
        RouteState route = nav.getRoute(snap.shipId());
        WaterworksNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CRouteSync(snap.shipId(), route.activeId(), route.waypointsView()));
    }

    private static void sendNavLightState(ServerPlayer player) {
        if (player == null) return;
        ShipNavSubscription sub = SUBS.get(player.m_20148_());
        if (sub == null) return;
        ServerLevel level = player.m_284548_();
        ShipNavService nav = ShipNavServices.get(level);
        NavSnapshot snap = nav.getOrComputeSnapshotAt(sub.menuPos());
        // Unlike the route sync, an invalid snapshot here sends nothing.
        if (!snap.valid()) return;
        NavLightMode mode = nav.getNavLightMode(snap.shipId());
        WaterworksNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CNavLightState(snap.shipId(), mode));
    }

    public static void broadcastRoute(ServerLevel level, long shipId) {
        // Ids of zero or below mean no ship; -1 is what a subscription holds before a ship has
        // been resolved, or when none is found.
        if (level == null || shipId <= 0L) return;
        ShipNavService nav = ShipNavServices.get(level);
        RouteState route = nav.getRoute(shipId);
        // One packet is built and reused for every matching chartplotter subscriber.
        S2CRouteSync pkt = new S2CRouteSync(shipId, route.activeId(), route.waypointsView());

        for (Map.Entry<UUID, ShipNavSubscription> e : SUBS.entrySet()) {
            ShipNavSubscription sub = e.getValue();
            // Matching uses the ship id last recorded by onServerTick. A chartplotter that
            // subscribed after the latest tick pass still holds -1 and is skipped, but subscribe
            // already sent it the route.
            if (sub.kind() != KIND_CHARTPLOTTER || sub.shipId() != shipId) continue;
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(e.getKey());
            if (player == null) continue;
            WaterworksNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        }
    }

    public static void broadcastNavLight(ServerLevel level, long shipId) {
        if (level == null || shipId <= 0L) return;
        ShipNavService nav = ShipNavServices.get(level);
        NavLightMode mode = nav.getNavLightMode(shipId);
        S2CNavLightState pkt = new S2CNavLightState(shipId, mode);

        for (Map.Entry<UUID, ShipNavSubscription> e : SUBS.entrySet()) {
            ShipNavSubscription sub = e.getValue();
            if (sub.shipId() != shipId || sub.kind() != KIND_NAV_LIGHT_PANEL) continue;
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(e.getKey());
            if (player == null) continue;
            WaterworksNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        }
    }

    /**
     * Readings are matched by exact block position rather than by ship, and are throttled per
     * subscriber. With the last send at tick 10, a call at tick 12 is skipped (gap 2 < 4), and a
     * call at tick 14 sends and records 14.
     */
    public static void maybeBroadcastDepth(ServerLevel level, BlockPos pos, boolean valid, int depthCm, int keelDepthCm, byte alarmLevel) {
        if (level == null || pos == null) return;
        long tick = level.m_46467_();
        for (Map.Entry<UUID, ShipNavSubscription> e : SUBS.entrySet()) {
            ShipNavSubscription sub = e.getValue();
            if (sub.kind() != KIND_DEPTH_SOUNDER || !pos.equals(sub.menuPos())) continue;
            if (tick - sub.lastDepthSentTick() < DEPTH_SEND_INTERVAL_TICKS) continue;
            ServerPlayer player = level.m_7654_().m_6846_().m_11259_(e.getKey());
            if (player == null) continue;
            WaterworksNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CDepthSounderState(pos, valid, depthCm, keelDepthCm, alarmLevel));
            // The tick is recorded only after a packet went out, so a subscriber skipped because
            // its player was not found is tried again on the next call.
            sub.setLastDepthSentTick(tick);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // This runs once per server tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) return;

        Iterator<Map.Entry<UUID, ShipNavSubscription>> it = SUBS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ShipNavSubscription> e = it.next();
            UUID playerId = e.getKey();
            ShipNavSubscription sub = e.getValue();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(playerId);
            if (player == null) {
                // Subscriptions whose player lookup yields null are dropped here, alongside the
                // removal in onPlayerLoggedOut.
                it.remove();
                continue;
            }

            // Depth sounders get no nav snapshots and their ship id stays -1; their data arrives
            // only through maybeBroadcastDepth.
            if (sub.kind() == KIND_DEPTH_SOUNDER) {
                continue;
            }

            ServerLevel level = player.m_284548_();
            long tick = level.m_46467_();
            // The tick is read from the player's own level. With the last send at 100, tick 101 is
            // skipped (1 < 2) and tick 102 sends.
            if (tick - sub.lastNavSentTick() < NAV_SEND_INTERVAL_TICKS) continue;

            ShipNavService nav = ShipNavServices.get(level);
            NavSnapshot snapshot = nav.getOrComputeSnapshotAt(sub.menuPos());
            // Recording the resolved ship, or -1, is what lets the route and light broadcasts find
            // this subscriber. It is refreshed on every send, so the match follows whatever ship
            // the menu position currently resolves to.
            sub.setShipId(snapshot.valid() ? snapshot.shipId() : -1L);

            // The snapshot is sent even when it is invalid, so the client still receives a false
            // valid flag.
            WaterworksNet.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new S2CShipNavSnapshot(snapshot));
            sub.setLastNavSentTick(tick);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() == null) return;
        SUBS.remove(event.getEntity().m_20148_());
    }

    /**
     * Per-player state: menu position and kind are fixed at subscribe time, while the ship id and
     * both last-send ticks are volatile and are updated by the tick loop and by depth pushes.
     */
    public static final class ShipNavSubscription {
        private final BlockPos menuPos;
        private final byte kind;
        private volatile long shipId;
        private volatile long lastNavSentTick;
        private volatile long lastDepthSentTick;

        private ShipNavSubscription(BlockPos menuPos, byte kind, long shipId) {
            this.menuPos = menuPos;
            this.kind = kind;
            this.shipId = shipId;
        }

        public BlockPos menuPos() {
            return menuPos;
        }

        public byte kind() {
            return kind;
        }

        public long shipId() {
            return shipId;
        }

        public void setShipId(long shipId) {
            this.shipId = shipId;
        }

        public long lastNavSentTick() {
            return lastNavSentTick;
        }

        public void setLastNavSentTick(long lastNavSentTick) {
            this.lastNavSentTick = lastNavSentTick;
        }

        public long lastDepthSentTick() {
            return lastDepthSentTick;
        }

        public void setLastDepthSentTick(long lastDepthSentTick) {
            this.lastDepthSentTick = lastDepthSentTick;
        }
    }
}
