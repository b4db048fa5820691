// Stand-in for Minecraft's AbstractContainerMenu, written for this project: a menu with its type,
// container id and the data slots the host syncs to the client's menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int f_38840_;
    private final List<ContainerData> dataSlots = new ArrayList<>();

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    // getType
    public MenuType<?> m_6772_() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    // addDataSlots
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public List<ContainerData> dataSlotsForHost() {
        return dataSlots;
    }

    // stillValid
    public abstract boolean m_6875_(Player player);

    // clickMenuButton
    public boolean m_6366_(Player player, int id) {
        return false;
    }

    // quickMoveStack
    public abstract ItemStack m_7648_(Player player, int index);

    // stillValid: the block at the menu's position is still the given block
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block), true);
    }
}
