// Stand-in for Minecraft's MenuScreens, written for this project: the screen constructor for each
// menu type, and the opening of a menu's screen on the client.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    // register
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        // A second register for a type replaces the first here; Minecraft throws on a duplicate.
        SCREENS.put(type, constructor);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void openForHost(MenuType<?> type, Minecraft client, int containerId, Component title, FriendlyByteBuf data) {
        ScreenConstructor constructor = SCREENS.get(type);
        // Minecraft only logs a warning here and opens nothing.
        if (constructor == null) {
            throw new IllegalStateException("No screen registered for menu type " + type);
        }
        Inventory inventory = client.f_91074_.m_150109_();
        AbstractContainerMenu menu = (AbstractContainerMenu) type.create(containerId, inventory, data);
        client.f_91074_.f_36096_ = menu;
        client.m_91152_((Screen) constructor.m_96214_(menu, inventory, title));
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        // create
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
