/*
 * Slotless container menu for the pump. It exposes two synced integers, the enabled flag and the
 * water fraction in thousandths, and maps button 0 to a toggle on the pump's block entity. On the
 * server the data is the pump's own ContainerData. The three-argument constructor builds a fresh
 * two-slot store whose values come only from the menu's sync.
 */
package com.dorlazo.waterworks.pump;

import com.dorlazo.waterworks.registry.WaterworksBlocks;
import com.dorlazo.waterworks.registry.WaterworksMenus;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BilgePumpMenu extends AbstractContainerMenu {
    public static final int DATA_ENABLED = 0;
    public static final int DATA_WATER = 1;
    public static final int DATA_SIZE = 2;

    private final BlockPos pos;
    private final Level level;
    private final ContainerData data;

    public BilgePumpMenu(int id, Inventory inventory, BlockPos pos) {
        this(id, inventory, pos, new SimpleContainerData(DATA_SIZE));
    }

    public BilgePumpMenu(int id, Inventory inventory, BlockPos pos, ContainerData data) {
        super(WaterworksMenus.BILGE_PUMP.get(), id);
        this.pos = pos;
        // The level comes from the player's entity, so on the client it is the client level.
        this.level = inventory.f_35978_.m_9236_();
        this.data = data;
        // Registers both slots with the menu's data sync so the screen reads values the server
        // writes.
        m_38884_(data);
    }

    public boolean isEnabled() {
        return data.m_6413_(DATA_ENABLED) > 0;
    }

    public double getWaterFraction() {
        // Undoes the pump's scaling, so 457 reads as 0.457.
        return data.m_6413_(DATA_WATER) / 1000.0;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(ContainerLevelAccess.m_39289_(level, pos), player, WaterworksBlocks.BILGE_PUMP.get());
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // The client only acknowledges the click. The toggle runs on the server, which looks up
        // the pump at pos each time and rejects the click if no pump is there.
        if (level.f_46443_) {
            return true; // Client-side interaction
        }
        BilgePumpBlockEntity pump = getPump();
        if (pump == null) {
            return false;
        }
        if (id == 0) {
            pump.toggleEnabled(); // Toggle pump enabled/disabled
            return true;
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_; // No items to handle in this menu
    }

    private BilgePumpBlockEntity getPump() {
        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity instanceof BilgePumpBlockEntity pump ? pump : null;
    }
}
