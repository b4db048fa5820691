/*
 * Client screen for a depth sounder block. It shows the live depth reading and alarm state from
 * ClientDepthCache, and lets the player edit target depth, emergency depth and keel offset in 50
 * cm steps. m_7856_ builds the buttons and sends C2SSubscribeShipNav for the block position, and
 * m_7861_ sends C2SUnsubscribeShipNav. Each button press changes the cached centimetre values and
 * sends all three in a C2SDepthConfig packet. Each m_181908_ call reloads those values from the
 * DepthSounderBlockEntity at the same position, so once that block entity is found its stored
 * values replace local edits.
 */
package com.dorlazo.waterworks.client;

import com.dorlazo.waterworks.nav.DepthSounderBlockEntity;
import com.dorlazo.waterworks.nav.DepthSounderMenu;
import com.dorlazo.waterworks.network.C2SDepthConfig;
import com.dorlazo.waterworks.network.C2SSubscribeShipNav;
import com.dorlazo.waterworks.network.C2SUnsubscribeShipNav;
import com.dorlazo.waterworks.network.ShipNavBroadcaster;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.services.ClientDepthCache;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DepthSounderScreen extends AbstractContainerScreen<DepthSounderMenu> {

    /**
     * Sets only the big readout format: true gives two decimals with unit m, false gives one
     * decimal with unit blk. The config rows ignore it.
     */
    private boolean meters = true;
    private Button unitsButton;
    private Button targetMinusButton;
    private Button targetPlusButton;
    private Button emergencyMinusButton;
    private Button emergencyPlusButton;
    private Button keelMinusButton;
    private Button keelPlusButton;
    private Button ackButton;

    /**
     * Config values in centimetres. These defaults (3.00 m, 1.50 m, 0) are shown and sent until
     * syncConfigFromBlockEntity finds the block entity and overwrites them.
     */
    private int cachedTargetCm = 300;
    private int cachedEmergencyCm = 150;
    private int cachedKeelOffsetCm = 0;

    public DepthSounderScreen(DepthSounderMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // All button rectangles and background fills are placed from f_97735_/f_97736_ inside this
        // 240 by 166 area.
        this.f_97726_ = 240;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        unitsButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("menu.vs_waterworks.units"),
                b -> toggleUnits()
        ).m_252987_(f_97735_ + 8, f_97736_ + 18, 60, 18).m_253136_());

        // Each +/- pair sits 22 px below the previous one (y 44, 66, 88) and moves its value by 50
        // cm. This matches the label rows drawn at y 42, 64 and 86 in m_280003_.
        targetMinusButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("menu.vs_waterworks.minus"),
                b -> adjustTarget(-50)
        ).m_252987_(f_97735_ + 8, f_97736_ + 44, 20, 18).m_253136_());
        targetPlusButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("menu.vs_waterworks.plus"),
                b -> adjustTarget(50)
        ).m_252987_(f_97735_ + 30, f_97736_ + 44, 20, 18).m_253136_());

        emergencyMinusButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("menu.vs_waterworks.minus"),
                b -> adjustEmergency(-50)
        ).m_252987_(f_97735_ + 8, f_97736_ + 66, 20, 18).m_253136_());
        emergencyPlusButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("menu.vs_waterworks.plus"),
                b -> adjustEmergency(50)
        ).m_252987_(f_97735_ + 30, f_97736_ + 66, 20, 18).m_253136_());

        keelMinusButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("menu.vs_waterworks.minus"),
                b -> adjustKeelOffset(-50)
        ).m_252987_(f_97735_ + 8, f_97736_ + 88, 20, 18).m_253136_());
        keelPlusButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("menu.vs_waterworks.plus"),
                b -> adjustKeelOffset(50)
        ).m_252987_(f_97735_ + 30, f_97736_ + 88, 20, 18).m_253136_());

        ackButton = this.m_142416_(Button.m_253074_(
                Component.m_237115_("menu.vs_waterworks.ack"),
                b -> acknowledge()
        ).m_252987_(f_97735_ + 8, f_97736_ + 112, 60, 18).m_253136_());

        // Subscribes with the block position and the depth-sounder kind; the matching unsubscribe
        // in m_7861_ carries no position.
        WaterworksNet.CHANNEL.sendToServer(new C2SSubscribeShipNav(f_97732_.getBlockPos(), ShipNavBroadcaster.KIND_DEPTH_SOUNDER));
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        WaterworksNet.CHANNEL.sendToServer(new C2SUnsubscribeShipNav());
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        // Reloads before relabelling, so a value changed by a button is replaced by the block
        // entity's stored value on the next call if the block entity is present.
        syncConfigFromBlockEntity();
        updateUnitButton();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xCC0B141F);
        g.m_280509_(f_97735_ + 6, f_97736_ + 14, f_97735_ + f_97726_ - 6, f_97736_ + f_97727_ - 6, 0x55121E2B);
        // The depth box spans x 86 to f_97726_ - 10 and y 18 to 88. m_280003_ centres the large
        // number within these same bounds, without the f_97735_/f_97736_ offset.
        int displayLeft = f_97735_ + 86;
        int displayRight = f_97735_ + f_97726_ - 10;
        g.m_280509_(displayLeft, f_97736_ + 18, displayRight, f_97736_ + 88, 0x22000000);
        // Readout area below the depth display.
        g.m_280509_(displayLeft, f_97736_ + 90, displayRight, f_97736_ + f_97727_ - 10, 0x1A000000);
        // Config area.
        g.m_280509_(f_97735_ + 6, f_97736_ + 40, f_97735_ + 80, f_97736_ + 138, 0x22000000);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE6EEF5, false);

        ClientDepthCache.DepthState state = ClientDepthCache.get(f_97732_.getBlockPos());
        // Emergency takes precedence over alarm: red for emergency, orange for alarm only, pale
        // blue otherwise. The same colour tints the status line.
        int accent = state.emergency() ? 0xFF2A2A : (state.alarm() ? 0xFF7A2A : 0xA9C7FF);

        String depthMain;
        String depthUnit;
        // Both units divide depthCm by 100 and differ only in decimals: depthCm 1234 gives 12.34 m
        // or 12.3 blk.
        if (!state.valid()) {
            depthMain = "---";
            depthUnit = meters ? "m" : "blk";
        } else if (meters) {
            depthMain = String.format(Locale.ROOT, "%.2f", state.depthCm() / 100.0);
            depthUnit = "m";
        } else {
            depthMain = String.format(Locale.ROOT, "%.1f", state.depthCm() / 100.0);
            depthUnit = "blk";
        }

        // Depth display: draw big via PoseStack scale.
        int displayLeft = 86;
        int displayRight = f_97726_ - 10;
        int displayW = displayRight - displayLeft;
        int displayTop = 18;
        int displayH = 70;

        int centerX = displayLeft + displayW / 2;
        int centerY = displayTop + displayH / 2;
        // With f_97726_ 240, displayW is 144, centerX 158 and centerY 53. A 24 px wide string
        // doubles to a textW of 48, so drawPxX is 134 and drawPxY is 43.
        int textW = this.f_96547_.m_92895_(depthMain) * 2;
        int drawPxX = centerX - textW / 2;
        int drawPxY = centerY - 10;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0f, 0.0f, 200.0f);
        g.m_280168_().m_85841_(2.0f, 2.0f, 1.0f);
        // Coordinates are halved because the pose is scaled by 2, so 134,43 becomes 67,21 and
        // lands at 134,42. Integer division can shift odd values by one pixel.
        g.m_280614_(this.f_96547_, Component.m_237113_(depthMain), drawPxX / 2, drawPxY / 2, accent, false);
        // Pops the pose pushed above, so the 2x scale and z shift do not affect the unit label or
        // the rows drawn after it.
        g.m_280168_().m_85849_();

        g.m_280614_(this.f_96547_, Component.m_237113_(depthUnit), drawPxX + textW + 6, drawPxY + 14, 0xE6EEF5, false);

        // Config values (always shown in meters for editing).
        String target = String.format(Locale.ROOT, "%.2f m", cachedTargetCm / 100.0);
        String emergency = String.format(Locale.ROOT, "%.2f m", cachedEmergencyCm / 100.0);
        String keelOff = String.format(Locale.ROOT, "%.2f m", cachedKeelOffsetCm / 100.0);

        g.m_280614_(this.f_96547_, Component.m_237110_("menu.vs_waterworks.depth_target", target), 8, 42, 0xE6EEF5, false);
        g.m_280614_(this.f_96547_, Component.m_237110_("menu.vs_waterworks.depth_emergency", emergency), 8, 64, 0xE6EEF5, false);
        g.m_280614_(this.f_96547_, Component.m_237110_("menu.vs_waterworks.keel_offset", keelOff), 8, 86, 0xE6EEF5, false);

        // Keel clearance appears only for a valid reading, while the status line below is always
        // drawn.
        if (state.valid()) {
            String keelClr = String.format(Locale.ROOT, "%.2f m", state.keelDepthCm() / 100.0);
            g.m_280614_(this.f_96547_, Component.m_237110_("menu.vs_waterworks.keel_clearance", keelClr),
                    displayLeft + 8, 104, 0xE6EEF5, false);
        }

        Component status = Component.m_237115_(state.emergency()
                ? "menu.vs_waterworks.alarm_emergency"
                : state.alarm()
                ? "menu.vs_waterworks.alarm_target"
                : "menu.vs_waterworks.alarm_off");
        g.m_280614_(this.f_96547_, status, displayLeft + 8, 118, accent, false);

        if (!state.valid()) {
            g.m_280614_(this.f_96547_, Component.m_237115_("menu.vs_waterworks.depth_invalid_hint"),
                    8, 132, 0x7F93A8, false);
        }
    }

    private void toggleUnits() {
        meters = !meters;
        updateUnitButton();
    }

    private void updateUnitButton() {
        unitsButton.m_93666_(Component.m_237115_(meters ? "menu.vs_waterworks.units.meters" : "menu.vs_waterworks.units.blocks"));
    }

    private void sendConfig(boolean acknowledge) {
        // Enforce emergency <= target client-side.
        if (cachedEmergencyCm > cachedTargetCm) cachedEmergencyCm = cachedTargetCm;
        WaterworksNet.CHANNEL.sendToServer(new C2SDepthConfig(f_97732_.getBlockPos(),
                cachedTargetCm, cachedEmergencyCm, cachedKeelOffsetCm, acknowledge));
    }

    private void adjustTarget(int deltaCm) {
        // Clamps to 0..25600 cm, then pulls emergency down with target: with target 150 and
        // emergency 150, pressing minus gives 100 and 100.
        cachedTargetCm = Math.max(0, Math.min(25600, cachedTargetCm + deltaCm));
        if (cachedEmergencyCm > cachedTargetCm) cachedEmergencyCm = cachedTargetCm;
        sendConfig(false);
    }

    private void adjustEmergency(int deltaCm) {
        // Raising emergency stops at the current target: with target 300 and emergency 300,
        // pressing plus leaves emergency at 300.
        cachedEmergencyCm = Math.max(0, Math.min(25600, cachedEmergencyCm + deltaCm));
        if (cachedEmergencyCm > cachedTargetCm) cachedEmergencyCm = cachedTargetCm;
        sendConfig(false);
    }

    private void adjustKeelOffset(int deltaCm) {
        // Keel offset has the same 0..25600 clamp but is not tied to the other two values.
        cachedKeelOffsetCm = Math.max(0, Math.min(25600, cachedKeelOffsetCm + deltaCm));
        sendConfig(false);
    }

    private void acknowledge() {
        // Sends the current values unchanged with the acknowledge flag set.
        sendConfig(true);
    }

    private void syncConfigFromBlockEntity() {
        // With no client or world, the cached values are left as they were. A block entity of
        // another type at the position is also ignored.
        if (f_96541_ == null || f_96541_.f_91073_ == null) return;
        if (f_96541_.f_91073_.m_7702_(f_97732_.getBlockPos()) instanceof DepthSounderBlockEntity be) {
            cachedTargetCm = be.getTargetDepthCm();
            cachedEmergencyCm = be.getEmergencyDepthCm();
            cachedKeelOffsetCm = be.getKeelOffsetCm();
        }
    }
}
