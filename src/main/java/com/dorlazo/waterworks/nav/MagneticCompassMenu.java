/*
 * Slotless menu opened from MagneticCompassBlockEntity that keeps only the block position and the
 * level taken from the opening inventory. m_6875_ checks the player against that position and the
 * registered magnetic compass block, and m_7648_ always returns ItemStack.f_41583_.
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

public class MagneticCompassMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final Level level;

    public MagneticCompassMenu(int id, Inventory inventory, BlockPos pos) {
        super(WaterworksMenus.MAGNETIC_COMPASS.get(), id);
        this.pos = pos;
        this.level = inventory.f_35978_.m_9236_();
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Delegates to the static m_38889_ with an access built from level and pos, so the result
        // depends on the block at that position in the player's level.
        return AbstractContainerMenu.m_38889_(
                ContainerLevelAccess.m_39289_(level, pos),
                player,
                WaterworksBlocks.MAGNETIC_COMPASS.get()
        );
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
