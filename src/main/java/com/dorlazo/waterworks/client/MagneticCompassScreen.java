/*
 * Shows a ship's heading on a compass block's menu, in either true or magnetic mode. On setup it
 * adds one mode button and sends a subscribe request for this block position over WaterworksNet,
 * and m_7861_ sends the matching unsubscribe. m_181908_ refreshes the ship id at most every 250
 * ms, relabels the button and recomputes the magnetic bias. m_280003_ then reads the cached
 * NavSnapshot for that id and draws the heading plus the bias. The mode flag, bias and ship id are
 * state shared by these methods.
 */
package com.dorlazo.waterworks.client;

import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.nav.MagneticCompassMenu;
import com.dorlazo.waterworks.network.C2SSubscribeShipNav;
import com.dorlazo.waterworks.network.C2SUnsubscribeShipNav;
import com.dorlazo.waterworks.network.ShipNavBroadcaster;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.services.ShipNavClientCache;
import com.dorlazo.waterworks.util.AngleUtil;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public class MagneticCompassScreen extends AbstractContainerScreen<MagneticCompassMenu> {
    /**
     * Only the button flips this flag. It selects the bias, the accent colour, the hint text and
     * the button label.
     */
    private boolean magnetic = false;
    private float magneticBiasDeg = 0.0f;
    private Button modeButton;
    /**
     * -1 means no ship, and drawing treats any value of 0 or below the same way.
     */
    private long cachedShipId = -1L;
    /**
     * Starting at 0 lets the first resolve run at once, because the wall clock is far past 250 ms.
     */
    private long lastResolvedAtMs = 0L;

    public MagneticCompassScreen(MagneticCompassMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // The background rectangles and all text offsets are laid out against this 240 by 166
        // panel size.
        this.f_97726_ = 240;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The button sits at 8,18 inside the panel and is 100 wide and 18 high. Its label starts
        // as the true-mode key, and updateModeButton keeps it in step after that.
        this.modeButton = this.m_142416_(
                Button.m_253074_(Component.m_237115_("menu.vs_waterworks.compass.true"), b -> toggleMode())
                        .m_252987_(this.f_97735_ + 8, this.f_97736_ + 18, 100, 18)
                        .m_253136_()
        );

        // Paired with the unsubscribe sent in m_7861_.
        WaterworksNet.CHANNEL.sendToServer(new C2SSubscribeShipNav(this.f_97732_.getBlockPos(), ShipNavBroadcaster.KIND_COMPASS));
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
        updateModeButton();
        if (this.magnetic) {
            // Slow drift of up to 2 degrees, driven by world time
            float timeSeconds = this.f_96541_ == null ? 0f : (this.f_96541_.f_91073_ == null ? 0f : (this.f_96541_.f_91073_.m_46467_() / 20.0f));
            // The world-time seconds are scaled by 0.05 before m_14031_, and the result is
            // doubled. Switching back to true mode sets the bias to 0 on the next call, so no
            // drift lingers.
            this.magneticBiasDeg = 2.0f * Mth.m_14031_(timeSeconds * 0.05f);
        } else {
            this.magneticBiasDeg = 0.0f;
        }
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
        g.m_280509_(this.f_97735_ + 8, this.f_97736_ + 42, this.f_97735_ + this.f_97726_ - 8, this.f_97736_ + 96, 0x22000000);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE6EEF5, false);

        // Both the -1 sentinel and a zero id end here with the red no-ship text.
        if (cachedShipId <= 0) {
            g.m_280614_(this.f_96547_, Component.m_237115_("menu.vs_waterworks.no_ship"), 8, 44, 0xFF7777, false);
            return;
        }

        NavSnapshot snap = ShipNavClientCache.get(cachedShipId);
        // A missing or invalid snapshot shows the same text as an id that was never resolved.
        if (snap == null || !snap.valid()) {
            g.m_280614_(this.f_96547_, Component.m_237115_("menu.vs_waterworks.no_ship"), 8, 44, 0xFF7777, false);
            return;
        }

        // In true mode the bias is 0, so only the snapshot heading itself is wrapped.
        float heading = AngleUtil.wrap360(snap.headingDeg() + magneticBiasDeg);
        // Locale.ROOT keeps a dot as the decimal mark on any client locale, for example 12.3°
        // rather than 12,3°.
        String headingStr = String.format(Locale.ROOT, "%.1f°", heading);
        int accent = magnetic ? 0xFFD27D : 0xA9C7FF;

        int panelLeft = 8;
        int panelRight = this.f_97726_ - 8;
        int panelW = panelRight - panelLeft;
        int headingW = this.f_96547_.m_92895_(headingStr) * 2;
        // The panel width is 240-8-8 = 224. If m_92895_ gives 30 for the string, headingW is 60
        // and drawPxX is 8 + (224-60)/2 = 90, which centres the doubled text.
        int drawPxX = panelLeft + (panelW - headingW) / 2;

        // Heading is drawn at double scale, so the x position is halved
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 200);
        g.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
        // With drawPxX at 90, x here is 45 and y is 22 in scaled units, so the text lands at 90,44
        // in panel units.
        g.m_280614_(this.f_96547_, Component.m_237113_(headingStr), drawPxX / 2, 22, accent, false);
        g.m_280168_().m_85849_();

        g.m_280614_(this.f_96547_, Component.m_237115_(magnetic ? "menu.vs_waterworks.compass.magnetic_hint" : "menu.vs_waterworks.compass.true_hint"), 8, 78, 0xE6EEF5, false);
    }

    /**
     * The label changes at once here, instead of waiting for the next m_181908_ call.
     */
    private void toggleMode() {
        this.magnetic = !this.magnetic;
        updateModeButton();
    }

    private void updateModeButton() {
        this.modeButton.m_93666_(
                Component.m_237115_(this.magnetic
                        ? "menu.vs_waterworks.compass.magnetic"
                        : "menu.vs_waterworks.compass.true")
        );
    }

    private void resolveShipIdClient() {
        // Re-resolve at most every 250 ms
        long now = System.currentTimeMillis();
        // Times are wall-clock milliseconds, so a call 100 ms after the last resolve returns early
        // and keeps the old id.
        if (now - lastResolvedAtMs < 250L) return;
        lastResolvedAtMs = now;

        // With no client or level there is nothing to query, so the id is cleared.
        if (this.f_96541_ == null || this.f_96541_.f_91073_ == null) {
            this.cachedShipId = -1L;
            return;
        }

        // The ship is looked up by the menu's block position in the client level, and a hit takes
        // priority over any cached snapshot.
        Ship resolved = ValkyrienSkiesMod.getApi().getShipManagingBlock(this.f_96541_.f_91073_, this.f_97732_.getBlockPos());
        if (resolved != null) {
            this.cachedShipId = resolved.getId();
            return;
        }

        NavSnapshot last = ShipNavClientCache.getLastSnapshot();
        // The fallback takes the ship id of the most recent valid snapshot in ShipNavClientCache,
        // which is not tied to this block. Otherwise the id is -1.
        this.cachedShipId = (last != null && last.valid()) ? last.shipId() : -1L;
    }
}
