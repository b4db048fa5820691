// Stand-in for Minecraft's Player, written for this project: an inventory and the open menu.
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, UUID uuid) {
        super(level, uuid);
    }

    // getInventory
    public Inventory m_150109_() {
        return inventory;
    }
}
