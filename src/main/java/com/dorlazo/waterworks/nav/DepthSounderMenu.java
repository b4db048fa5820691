/*
 * Slotless menu for the depth sounder that keeps only the block position and the level it was
 * opened in. m_6875_ checks the player against that position and the registered depth sounder
 * block, and m_7648_ always returns ItemStack.f_41583_.
 */
package com.dorlazo.waterworks.nav;

import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.registry.WaterworksMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class DepthSounderMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final Level level;

    public DepthSounderMenu(int id, Inventory inventory, BlockPos pos) {
        super(WaterworksMenus.DEPTH_SOUNDER.get(), id);
        this.pos = pos;
        // The level is read from the opening inventory's f_35978_, so the check in m_6875_ runs in
        // that player's level.
        this.level = inventory.f_35978_.m_9236_();
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    @Override
    public boolean m_6875_(Player player) {
        return AbstractContainerMenu.m_38889_(ContainerLevelAccess.m_39289_(level, pos), player, WaterworksBlocks.DEPTH_SOUNDER.get());
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
