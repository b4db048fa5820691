/*
 * Helm screen container that shows six ints synced from HelmBlockEntity through ContainerData,
 * read back by index, plus three buttons handled on the server. The server builds it with the
 * block entity's data object, and the shorter constructor gives the client its own empty slots for
 * sync to fill. isAssistEnabled instead reads the block entity at pos directly.
 */
package com.dorlazo.waterworks.helm;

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

public class HelmMenu extends AbstractContainerMenu {
    /**
     * Slot indices shared with HelmBlockEntity.updateData. DATA_SIZE must stay one past the last
     * index.
     */
    public static final int DATA_FLOOD = 0;
    public static final int DATA_PUMPS_ACTIVE = 1;
    public static final int DATA_PUMPS_TOTAL = 2;
    public static final int DATA_DOORS_OPEN = 3;
    public static final int DATA_DOORS_TOTAL = 4;
    public static final int DATA_ALARM = 5;
    public static final int DATA_SIZE = 6;

    private final BlockPos pos;
    private final Level level;
    private final ContainerData data;

    public HelmMenu(int id, Inventory inventory, BlockPos pos) {
        this(id, inventory, pos, new SimpleContainerData(DATA_SIZE));
    }

    public HelmMenu(int id, Inventory inventory, BlockPos pos, ContainerData data) {
        super(WaterworksMenus.HELM.get(), id);
        this.pos = pos;
        this.level = inventory.f_35978_.m_9236_();
        this.data = data;
        // Registers the data slots with the menu so their values are synchronised.
        this.m_38884_(data);
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public boolean isAssistEnabled() {
        HelmBlockEntity helm = getHelm();
        // False when no helm block entity is at pos, for example after it is broken.
        return helm != null && helm.isAssistEnabled();
    }

    public double getFloodFraction() {
        // Undoes the thousandths scaling, so 457 becomes 0.457.
        return data.m_6413_(DATA_FLOOD) / (double) HelmBlockEntity.FLOOD_SCALE;
    }

    public int getPumpsActive() {
        return data.m_6413_(DATA_PUMPS_ACTIVE);
    }

    public int getPumpsTotal() {
        return data.m_6413_(DATA_PUMPS_TOTAL);
    }

    public int getDoorsOpen() {
        return data.m_6413_(DATA_DOORS_OPEN);
    }

    public int getDoorsTotal() {
        return data.m_6413_(DATA_DOORS_TOTAL);
    }

    public boolean isAlarmActive() {
        return data.m_6413_(DATA_ALARM) > 0;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays open only while the block at pos is still a helm, checked through the standard
        // container validity helper.
        return m_38889_(ContainerLevelAccess.m_39289_(level, pos), player, WaterworksBlocks.HELM.get());
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // On the client this only reports the press as handled. The actions run only on the server
        // copy.
        if (level.f_46443_) {
            return true;
        }
        HelmBlockEntity helm = getHelm();
        if (helm == null) {
            return false;
        }
        // Button ids are 0 to toggle assist, 1 for the horn and 2 for the klaxon. Any other id is
        // refused.
        if (id == 0) {
            helm.toggleAssist();
            return true;
        } else if (id == 1) {
            helm.playHorn();
            return true;
        } else if (id == 2) {
            helm.playAlarm();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // The menu has no item slots, so there is nothing to move.
        return ItemStack.f_41583_;
    }

    private HelmBlockEntity getHelm() {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof HelmBlockEntity helm) {
            return helm;
        }
        return null;
    }
}
