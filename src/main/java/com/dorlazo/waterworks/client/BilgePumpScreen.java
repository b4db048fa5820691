/*
 * Client screen for the bilge pump menu: a 220 by 126 panel with one toggle button and two text
 * lines showing the water level as a percentage and the on/off status, read from the menu on every
 * draw. The toggle changes nothing locally. It sends button id 0 with the menu's container id, and
 * the label is refreshed every tick from the menu so it follows whatever state the menu then
 * reports.
 */
package com.dorlazo.waterworks.client;

import com.dorlazo.waterworks.pump.BilgePumpMenu;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class BilgePumpScreen extends AbstractContainerScreen<BilgePumpMenu> {
    private static final int BUTTON_WIDTH = 120;
    private static final int BUTTON_HEIGHT = 18;

    private Button toggleButton;

    public BilgePumpScreen(BilgePumpMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 220;
        this.f_97727_ = 126;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Positions are offsets from the panel's top-left corner (f_97735_, f_97736_), which
        // super.m_7856_ sets, so the super call must come first.
        int left = this.f_97735_ + 8;
        int top = this.f_97736_ + 20;
        this.toggleButton = this.m_142416_(Button.m_253074_(getToggleLabel(), b -> sendButton(0))
                .m_252987_(left, top, BUTTON_WIDTH, BUTTON_HEIGHT)
                .m_253136_());
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        if (this.toggleButton != null) {
            // Relabels every tick because the enabled flag comes from the menu and can change
            // after the button press is handled.
            this.toggleButton.m_93666_(getToggleLabel());
        }
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xCC0B141F);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE6EEF5, false);
        // The fraction is scaled to a percentage and formatted with one decimal under Locale.ROOT,
        // so 0.4567 shows as 45.7 whatever the player's locale.
        double waterPercent = this.f_97732_.getWaterFraction() * 100.0;
        Component status = Component.m_237115_(this.f_97732_.isEnabled() ? "menu.vs_waterworks.pump.on" : "menu.vs_waterworks.pump.off");
        guiGraphics.m_280614_(this.f_96547_, Component.m_237110_("menu.vs_waterworks.pump.water", String.format(Locale.ROOT, "%.1f", waterPercent)), 8, 52, 0xA9C7FF, false);
        guiGraphics.m_280614_(this.f_96547_, Component.m_237110_("menu.vs_waterworks.pump.status", status), 8, 64, 0xA9C7FF, false);
    }

    private Component getToggleLabel() {
        Component state = Component.m_237115_(this.f_97732_.isEnabled() ? "menu.vs_waterworks.pump.on" : "menu.vs_waterworks.pump.off");
        return Component.m_237110_("menu.vs_waterworks.pump.enabled", state);
    }

    private void sendButton(int id) {
        // Nothing is sent while the client or its f_91072_ is unavailable.
        if (this.f_96541_ == null || this.f_96541_.f_91072_ == null) {
            return;
        }
        this.f_96541_.f_91072_.m_105208_(this.f_97732_.f_38840_, id);
    }
}
