// Stand-in for Minecraft's MultiPlayerGameMode, written for this project: a menu button click
// reaches the server player's open menu when its container id matches and it is still valid.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // handleInventoryButtonClick
    public void m_105208_(int containerId, int buttonId) {
        ServerPlayer player = minecraft.f_91074_.serverPlayerForHost();
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && menu.m_6875_(player)) {
            menu.m_6366_(player, buttonId);
        }
    }
}
