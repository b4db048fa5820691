// Stand-in for Forge's NetworkHooks, written for this project: opens a menu on the server and its
// screen on the host's client, which makes its own menu from a buffer holding the block position.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        int containerId = player.m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        player.f_36096_ = menu;
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91074_ == null || client.f_91074_.serverPlayerForHost() != player) {
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130064_(pos);
        MenuScreens.openForHost(menu.m_6772_(), client, containerId, provider.m_5446_(), buf);
    }
}
