/*
 * Client screen for a helm block. Three buttons send numeric ids to the server through the menu's
 * container id, and the right-hand panel lists live ship data. getShipReadout asks Valkyrien Skies
 * for the ship managing the menu's block position. It turns that ship's velocity and transform,
 * plus the menu's flooding, pump, bulkhead and alarm values, into translated lines, and it
 * rebuilds them on every m_280003_ call. m_181908_ relabels the assist button from the menu's
 * assist flag, so its on/off text follows the menu value rather than the click itself.
 */
package com.dorlazo.waterworks.client;

import com.dorlazo.waterworks.helm.HelmMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public class HelmScreen extends AbstractContainerScreen<HelmMenu> {
    /**
     * Shared size for the three stacked buttons; the 22 px step between them leaves a 4 px gap.
     */
    private static final int BUTTON_WIDTH = 80;
    private static final int BUTTON_HEIGHT = 18;

    /**
     * Kept so m_181908_ can relabel it. The horn and alarm buttons have fixed labels and are not
     * stored.
     */
    private Button assistButton;

    public HelmScreen(HelmMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The readout box starts 100 px in, to the right of the 80 px button column at x 10.
        this.f_97726_ = 320;
        this.f_97727_ = 200;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int left = this.f_97735_ + 10;
        int top = this.f_97736_ + 24;

        // Button ids: 0 = toggle assist, 1 = horn, 2 = alarm.
        assistButton = this.m_142416_(
            Button.m_253074_(getAssistLabel(), button -> sendButton(0))
                .m_252987_(left, top, BUTTON_WIDTH, BUTTON_HEIGHT)
                .m_253136_()
        );

        this.m_142416_(
            Button.m_253074_(Component.m_237115_("menu.vs_waterworks.helm.horn"), button -> sendButton(1))
                .m_252987_(left, top + 22, BUTTON_WIDTH, BUTTON_HEIGHT)
                .m_253136_()
        );

        this.m_142416_(
            Button.m_253074_(Component.m_237115_("menu.vs_waterworks.helm.alarm"), button -> sendButton(2))
                .m_252987_(left, top + 44, BUTTON_WIDTH, BUTTON_HEIGHT)
                .m_253136_()
        );
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        // assistButton stays null until m_7856_ assigns it.
        if (assistButton != null) {
            assistButton.m_93666_(getAssistLabel());
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        m_280072_(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = this.f_97735_;
        int top = this.f_97736_;

        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xCC0B141F);
        guiGraphics.m_280509_(left + 6, top + 18, left + this.f_97726_ - 6, top + this.f_97727_ - 6, 0x55121E2B);
        // Readout panel; m_280003_ writes its lines from x 108, 8 px inside this box.
        guiGraphics.m_280509_(left + 100, top + 24, left + this.f_97726_ - 10, top + this.f_97727_ - 10, 0x22000000);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, 8, 6, 0xE6EEF5, false);

        List<Component> lines = getShipReadout();
        // Lines are 10 px apart starting at y 30, so the ten lines of a full readout reach y 120.
        int y = 30;
        for (Component line : lines) {
            guiGraphics.m_280614_(this.f_96547_, line, 108, y, 0xA9C7FF, false);
            y += 10;
        }
    }

    private Component getAssistLabel() {
        Component state = Component.m_237115_(f_97732_.isAssistEnabled()
            ? "menu.vs_waterworks.helm.on"
            : "menu.vs_waterworks.helm.off");
        return Component.m_237110_("menu.vs_waterworks.helm.assist", state);
    }

    private void sendButton(int id) {
        // Without a client or its f_91072_, the click is dropped without notice.
        if (f_96541_ == null || f_96541_.f_91072_ == null) {
            return;
        }
        // Passes the menu's f_38840_ with the id; 0, 1 and 2 are the ids wired in m_7856_.
        f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id);
    }

    private List<Component> getShipReadout() {
        List<Component> lines = new ArrayList<>();
        // Both early returns give a single no_ship line, whether the world is missing or no ship
        // manages the block.
        if (f_96541_ == null || f_96541_.f_91073_ == null) {
            lines.add(Component.m_237115_("menu.vs_waterworks.helm.no_ship"));
            return lines;
        }
        Ship ship = ValkyrienSkiesMod.getApi().getShipManagingBlock(f_96541_.f_91073_, f_97732_.getBlockPos());
        if (ship == null) {
            lines.add(Component.m_237115_("menu.vs_waterworks.helm.no_ship"));
            return lines;
        }

        // Speed is the length of the velocity vector and vertical speed is its y component; a null
        // velocity leaves both at 0.
        Vector3dc velocity = ship.getVelocity();
        double speed = 0.0;
        double verticalSpeed = 0.0;
        if (velocity != null) {
            speed = velocity.length();
            verticalSpeed = velocity.y();
        }

        ShipTransform transform = ship.getTransform();
        double altitude = 0.0;
        double yaw = 0.0;
        double pitch = 0.0;
        double roll = 0.0;
        // A null transform, position or rotation leaves the matching values at 0, so a found ship
        // still produces all ten lines.
        if (transform != null) {
            Vector3dc position = transform.getPositionInWorld();
            if (position != null) {
                altitude = position.y();
            }
            Quaterniondc rotation = transform.getShipToWorldRotation();
            if (rotation != null) {
                // Uses YXZ Euler order: x is read as pitch, y as yaw and z as roll, each converted
                // from radians to degrees.
                Vector3d angles = rotation.getEulerAnglesYXZ(new Vector3d());
                pitch = Math.toDegrees(angles.x());
                yaw = Math.toDegrees(angles.y());
                roll = Math.toDegrees(angles.z());
            }
        }

        lines.add(Component.m_237110_("menu.vs_waterworks.helm.speed", String.format(Locale.ROOT, "%.2f", speed)));
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.vert", String.format(Locale.ROOT, "%.2f", verticalSpeed)));
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.yaw", String.format(Locale.ROOT, "%.1f", yaw)));
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.pitch", String.format(Locale.ROOT, "%.1f", pitch)));
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.roll", String.format(Locale.ROOT, "%.1f", roll)));
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.alt", String.format(Locale.ROOT, "%.1f", altitude)));

        // A flood fraction of 0.25 shows as 25.0%; the doubled percent sign prints a literal %.
        double floodPercent = f_97732_.getFloodFraction() * 100.0;
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.flooding", String.format(Locale.ROOT, "%.1f%%", floodPercent)));
        int pumpsActive = f_97732_.getPumpsActive();
        int pumpsTotal = f_97732_.getPumpsTotal();
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.pumps", pumpsActive, pumpsTotal));
        // Closed count is total minus open, floored at 0: 4 total with 1 open gives 3 of 4, and 5
        // reported open of 4 gives 0.
        int doorsClosed = Math.max(0, f_97732_.getDoorsTotal() - f_97732_.getDoorsOpen());
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.bulkheads", doorsClosed, f_97732_.getDoorsTotal()));

        Component alarmState = Component.m_237115_(f_97732_.isAlarmActive()
            ? "menu.vs_waterworks.helm.alarm_on"
            : "menu.vs_waterworks.helm.alarm_off");
        lines.add(Component.m_237110_("menu.vs_waterworks.helm.alarm_status", alarmState));

        return lines;
    }
}
