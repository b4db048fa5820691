// Stand-in for Minecraft's MenuType (with Forge's IForgeMenuType), written for this project: makes
// the client's menu, from the buffer the server sent when the factory takes one.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> implements IForgeMenuType<T> {
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    @Override
    public T create(int windowId, Inventory inventory, FriendlyByteBuf data) {
        if (constructor instanceof IContainerFactory<T> factory) {
            return factory.create(windowId, inventory, data);
        }
        return constructor.m_39994_(windowId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int windowId, Inventory inventory);
    }
}
