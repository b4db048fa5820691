package com.dorlazo.waterworks.client;

import com.dorlazo.waterworks.services.ClientDepthCache;
import com.dorlazo.waterworks.services.ClientNavLightCache;
import com.dorlazo.waterworks.services.ClientRouteCache;
import com.dorlazo.waterworks.services.ShipNavClientCache;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * This is subscribed only on the client dist and the Forge bus. The client caches are static and
 * keyed by ship id or block position, which a new world can reuse, so they are emptied on leaving.
 */
@Mod.EventBusSubscriber(modid = "vs_waterworks", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientForgeEvents {
    private ClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Every cache the nav screens read is cleared, so nothing from the last world shows in
        // the next one.
        ShipNavClientCache.clear();
        ClientRouteCache.clear();
        ClientNavLightCache.clear();
        ClientDepthCache.clear();
    }
}
