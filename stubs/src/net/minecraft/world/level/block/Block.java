// Stand-in for Minecraft's Block, written for this project: a block type with its default state.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private BlockState defaultState = new BlockState(this, new LinkedHashMap<>());
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // defaultBlockState
    public final BlockState m_49966_() {
        return defaultState;
    }

    // registerDefaultState
    protected final void m_49959_(BlockState state) {
        this.defaultState = state;
    }

    // asItem: the block item made for this block, if any
    @Override
    public Item m_5456_() {
        return item;
    }

    public void setItemForHost(Item item) {
        this.item = item;
    }
}
