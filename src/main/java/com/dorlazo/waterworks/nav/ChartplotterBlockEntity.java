/*
 * Block entity for the chartplotter that keeps no state of its own. It supplies a component built
 * from the fixed key menu.vs_waterworks.chartplotter and creates a ChartplotterMenu when asked.
 */
package com.dorlazo.waterworks.nav;

import com.dorlazo.waterworks.registry.WaterworksBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ChartplotterBlockEntity extends BlockEntity implements MenuProvider {
    public ChartplotterBlockEntity(BlockPos pos, BlockState state) {
        super(WaterworksBlockEntities.CHARTPLOTTER.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("menu.vs_waterworks.chartplotter");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // The inherited f_58858_ is passed as the menu's pos, so the menu's m_6875_ check is tied
        // to this block's position.
        return new ChartplotterMenu(id, inventory, f_58858_);
    }
}
