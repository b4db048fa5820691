/*
 * Lets a player set a ship's navigation light mode from a control block. On setup it places three
 * mode buttons and sends a subscribe request for this block position over WaterworksNet, and
 * m_7861_ sends the unsubscribe. m_181908_ refreshes the ship id at most every 250 ms, then
 * enables the buttons from the mode in ClientNavLightCache, which m_280003_ also prints. Pressing
 * a button only sends C2SNavLightSetMode with the block position, and everything the screen shows
 * comes from the cache.
 */
package com.dorlazo.waterworks.client;

import com.dorlazo.waterworks.data.NavLightMode;
import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.nav.NavLightControlMenu;
import com.dorlazo.waterworks.network.C2SNavLightSetMode;
import com.dorlazo.waterworks.network.C2SSubscribeShipNav;
import com.dorlazo.waterworks.network.C2SUnsubscribeShipNav;
import com.dorlazo.waterworks.network.ShipNavBroadcaster;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.services.ClientNavLightCache;
import com.dorlazo.waterworks.services.ShipNavClientCache;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public class NavLightControlScreen extends AbstractContainerScreen<NavLightControlMenu> {
    private Button offButton;
    private Button anchorButton;
    private Button underwayButton;

    /**
     * -1 marks no ship. updateButtons and m_280003_ both treat any id not above 0 as none.
     */
    private long cachedShipId = -1L;
    /**
     * Starting at 0 lets the first resolve run immediately.
     */
    private long lastResolvedAtMs = 0L;

    public NavLightControlScreen(NavLightControlMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 240;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The three buttons are stacked in one column at x+8, 24 apart at y 30, 54 and 78. Each is
        // 92 by 20 and sits left of the box drawn from x+108.
        this.offButton = this.m_142416_(
                Button.m_253074_(Component.m_237115_("menu.vs_waterworks.nav_lights.off"), b -> setMode(NavLightMode.OFF))
                        .m_252987_(this.f_97735_ + 8, this.f_97736_ + 30, 92, 20)
                        .m_253136_()
        );
        this.anchorButton = this.m_142416_(
                Button.m_253074_(Component.m_237115_("menu.vs_waterworks.nav_lights.anchor"), b -> setMode(NavLightMode.ANCHOR))
                        .m_252987_(this.f_97735_ + 8, this.f_97736_ + 54, 92, 20)
                        .m_253136_()
        );
        this.underwayButton = this.m_142416_(
                Button.m_253074_(Component.m_237115_("menu.vs_waterworks.nav_lights.underway"), b -> setMode(NavLightMode.UNDERWAY))
                        .m_252987_(this.f_97735_ + 8, this.f_97736_ + 78, 92, 20)
                        .m_253136_()
        );

        // Paired with the unsubscribe sent in m_7861_.
        WaterworksNet.CHANNEL.sendToServer(new C2SSubscribeShipNav(this.f_97732_.getBlockPos(), ShipNavBroadcaster.KIND_NAV_LIGHT_PANEL));
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        WaterworksNet.CHANNEL.sendToServer(new C2SUnsubscribeShipNav());
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        resolveShipIdClient();
        updateButtons();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280509_(this.f_97735_, this.f_97736_, this.f_97735_ + this.f_97726_, this.f_97736_ + this.f_97727_, 0xCC0B141F);
        g.m_280509_(this.f_97735_ + 6, this.f_97736_ + 14, this.f_97735_ + this.f_97726_ - 6, this.f_97736_ + this.f_97727_ - 6, 0x55121E2B);
        // This inner box spans x 108 to width-10 and y 30 to 88. It sits behind the mode and hint
        // lines drawn at x 112.
        g.m_280509_(this.f_97735_ + 108, this.f_97736_ + 30, this.f_97735_ + this.f_97726_ - 10, this.f_97736_ + 88, 0x22000000);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE6EEF5, false);
        // The no-ship text goes at y 18, above the buttons, which updateButtons has already
        // disabled.
        if (cachedShipId <= 0) {
            g.m_280614_(this.f_96547_, Component.m_237115_("menu.vs_waterworks.no_ship"), 8, 18, 0xFF7777, false);
            return;
        }

        NavLightMode mode = ClientNavLightCache.get(cachedShipId);
        // The enum constant name, such as ANCHOR, is passed as the argument of the translated mode
        // line.
        g.m_280614_(this.f_96547_, Component.m_237110_("menu.vs_waterworks.nav_lights.mode", mode.name()), 112, 34, 0xA9C7FF, false);
        g.m_280614_(this.f_96547_, Component.m_237115_("menu.vs_waterworks.nav_lights.hint"), 112, 52, 0xE6EEF5, false);
    }

    private void setMode(NavLightMode mode) {
        // Only the block position and mode are sent, and no local state changes. The mode label
        // and the disabled button move only once ClientNavLightCache returns the new mode.
        WaterworksNet.CHANNEL.sendToServer(new C2SNavLightSetMode(this.f_97732_.getBlockPos(), mode));
    }

    private void resolveShipIdClient() {
        // Re-resolve at most every 250 ms
        long now = System.currentTimeMillis();
        // A call within 250 ms of the last resolve keeps the previous id.
        if (now - lastResolvedAtMs < 250L) return;
        lastResolvedAtMs = now;

        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            this.cachedShipId = -1L;
            return;
        }
        // A ship found at the block's position takes priority over the cached-snapshot fallback.
        Ship resolved = ValkyrienSkiesMod.getApi().getShipManagingBlock(this.f_96541_.f_91073_, this.f_97732_.getBlockPos());
        if (resolved != null) {
            this.cachedShipId = resolved.getId();
            return;
        }

        NavSnapshot last = ShipNavClientCache.getLastSnapshot();
        // The fallback uses the ship id of the latest valid snapshot from ShipNavClientCache,
        // otherwise -1.
        this.cachedShipId = (last != null && last.valid()) ? last.shipId() : -1L;
    }

    private void updateButtons() {
        // This strict check above 0 matches the one in m_280003_.
        boolean hasShip = cachedShipId > 0L;
        offButton.f_93623_ = hasShip;
        anchorButton.f_93623_ = hasShip;
        underwayButton.f_93623_ = hasShip;
        // Without a ship all three buttons stay disabled and their labels are left as they were.
        if (!hasShip) return;

        // The button of the current mode is disabled
        NavLightMode mode = ClientNavLightCache.get(cachedShipId);
        // Labels are reset to their fixed keys on every call.
        offButton.m_93666_(Component.m_237115_("menu.vs_waterworks.nav_lights.off"));
        anchorButton.m_93666_(Component.m_237115_("menu.vs_waterworks.nav_lights.anchor"));
        underwayButton.m_93666_(Component.m_237115_("menu.vs_waterworks.nav_lights.underway"));
        offButton.f_93623_ = mode != NavLightMode.OFF;
        anchorButton.f_93623_ = mode != NavLightMode.ANCHOR;
        // With ANCHOR as the mode, the off and underway buttons are enabled and only the anchor
        // button is disabled.
        underwayButton.f_93623_ = mode != NavLightMode.UNDERWAY;
    }
}
