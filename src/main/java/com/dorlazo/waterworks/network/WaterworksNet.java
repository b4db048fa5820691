/*
 * Creates the mod's single network channel and registers every message type on it, each with an
 * encoder, a decoder and a handler consumed on the main thread. init assigns each message its
 * numeric id in registration order. Client and server must therefore run the same registration
 * sequence for packets to decode as the right type.
 */
package com.dorlazo.waterworks.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class WaterworksNet {
    /**
     * A peer is accepted only when its reported version equals this string exactly, so changing it
     * makes peers with the old value refuse each other.
     */
    private static final String PROTOCOL = "1";

    /**
     * The channel is vs_waterworks:main, and both accepted-version checks compare against
     * PROTOCOL.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("vs_waterworks", "main")).networkProtocolVersion(() -> PROTOCOL).clientAcceptedVersions(version -> PROTOCOL.equals(version)).serverAcceptedVersions(version -> PROTOCOL.equals(version)).simpleChannel();

    /**
     * This holds the next id; each registration takes the current value and then increments it.
     */
    private static int id;

    private WaterworksNet() {
    }

    public static void init() {
        // Resetting here makes the first registered message always get id 0.
        id = 0;

        // Ids follow this order: the subscribe message gets 0, unsubscribe 1, nav snapshot 2,
        // route sync 3, and so on up to the depth config at 13. Inserting or reordering a line
        // shifts every later id.
        CHANNEL.messageBuilder(C2SSubscribeShipNav.class, id++).encoder(C2SSubscribeShipNav::encode).decoder(C2SSubscribeShipNav::decode).consumerMainThread(C2SSubscribeShipNav::handle).add();

        CHANNEL.messageBuilder(C2SUnsubscribeShipNav.class, id++).encoder(C2SUnsubscribeShipNav::encode).decoder(C2SUnsubscribeShipNav::decode).consumerMainThread(C2SUnsubscribeShipNav::handle).add();

        // Messages in both directions share this single id sequence.
        CHANNEL.messageBuilder(S2CShipNavSnapshot.class, id++).encoder(S2CShipNavSnapshot::encode).decoder(S2CShipNavSnapshot::decode).consumerMainThread(S2CShipNavSnapshot::handle).add();

        CHANNEL.messageBuilder(S2CRouteSync.class, id++).encoder(S2CRouteSync::encode).decoder(S2CRouteSync::decode).consumerMainThread(S2CRouteSync::handle).add();

        CHANNEL.messageBuilder(C2SRouteAdd.class, id++).encoder(C2SRouteAdd::encode).decoder(C2SRouteAdd::decode).consumerMainThread(C2SRouteAdd::handle).add();

        CHANNEL.messageBuilder(C2SRouteRemove.class, id++).encoder(C2SRouteRemove::encode).decoder(C2SRouteRemove::decode).consumerMainThread(C2SRouteRemove::handle).add();

        CHANNEL.messageBuilder(C2SRouteRename.class, id++).encoder(C2SRouteRename::encode).decoder(C2SRouteRename::decode).consumerMainThread(C2SRouteRename::handle).add();

        CHANNEL.messageBuilder(C2SRouteSetActive.class, id++).encoder(C2SRouteSetActive::encode).decoder(C2SRouteSetActive::decode).consumerMainThread(C2SRouteSetActive::handle).add();

        CHANNEL.messageBuilder(C2SRouteClear.class, id++).encoder(C2SRouteClear::encode).decoder(C2SRouteClear::decode).consumerMainThread(C2SRouteClear::handle).add();

        CHANNEL.messageBuilder(C2SRouteMob.class, id++).encoder(C2SRouteMob::encode).decoder(C2SRouteMob::decode).consumerMainThread(C2SRouteMob::handle).add();

        CHANNEL.messageBuilder(S2CNavLightState.class, id++).encoder(S2CNavLightState::encode).decoder(S2CNavLightState::decode).consumerMainThread(S2CNavLightState::handle).add();

        CHANNEL.messageBuilder(C2SNavLightSetMode.class, id++).encoder(C2SNavLightSetMode::encode).decoder(C2SNavLightSetMode::decode).consumerMainThread(C2SNavLightSetMode::handle).add();

        CHANNEL.messageBuilder(S2CDepthSounderState.class, id++).encoder(S2CDepthSounderState::encode).decoder(S2CDepthSounderState::decode).consumerMainThread(S2CDepthSounderState::handle).add();

        CHANNEL.messageBuilder(C2SDepthConfig.class, id++).encoder(C2SDepthConfig::encode).decoder(C2SDepthConfig::decode).consumerMainThread(C2SDepthConfig::handle).add();
    }
}
