/*
 * Client screen for a chartplotter block: a waypoint list, a radar-style map of the ship's route,
 * text boxes and buttons, with every route action sent to the server as a packet keyed by the
 * menu's block position. m_7856_ builds the layout and subscribes to ship navigation broadcasts,
 * and m_7861_ unsubscribes. Each m_181908_ tick re-resolves the ship id (throttled to 250 ms),
 * rebuilds the list only when the route fingerprint changes, and refreshes button states and
 * labels. Drawing and map clicks read ShipNavClientCache and ClientRouteCache for that id and
 * share one centre, radius and range computation, so drawn markers and click hits line up.
 */
package com.dorlazo.waterworks.client;

import com.dorlazo.waterworks.data.NavSnapshot;
import com.dorlazo.waterworks.data.Waypoint;
import com.dorlazo.waterworks.nav.ChartplotterMenu;
import com.dorlazo.waterworks.network.C2SRouteAdd;
import com.dorlazo.waterworks.network.C2SRouteClear;
import com.dorlazo.waterworks.network.C2SRouteMob;
import com.dorlazo.waterworks.network.C2SRouteRemove;
import com.dorlazo.waterworks.network.C2SRouteRename;
import com.dorlazo.waterworks.network.C2SRouteSetActive;
import com.dorlazo.waterworks.network.C2SSubscribeShipNav;
import com.dorlazo.waterworks.network.C2SUnsubscribeShipNav;
import com.dorlazo.waterworks.network.ShipNavBroadcaster;
import com.dorlazo.waterworks.network.WaterworksNet;
import com.dorlazo.waterworks.services.ClientRouteCache;
import com.dorlazo.waterworks.services.ShipNavClientCache;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public class ChartplotterScreen extends AbstractContainerScreen<ChartplotterMenu> {
    private static final int PADDING = 8;
    private static final int GAP = 4;

    private int listX;
    private int listTop;
    private int listBottom;
    private int listW;

    private int rightX;
    private int rightW;

    private int mapLeft;
    private int mapTop;
    private int mapRight;
    private int mapBottom;

    private WaypointList waypointList;
    private Button addCurrentButton;
    private Button addXZButton;
    private Button removeButton;
    private Button renameButton;
    private Button setActiveButton;
    private Button clearButton;
    private Button mobButton;
    private Button zoomOutButton;
    private Button zoomInButton;
    private Button autoRangeButton;
    private Button headingUpButton;

    private EditBox renameBox;
    private EditBox xBox;
    private EditBox zBox;

    /**
     * Any value of 0 or below means no ship; the map, labels, click handler and buttons all test
     * for a value above 0 before using the caches.
     */
    private long cachedShipId = -1L;
    /**
     * Wall-clock time of the last ship lookup; starting at 0 lets the first tick resolve at once.
     */
    private long lastResolvedAtMs = 0L;
    /**
     * 0 marks an empty list, so any real route fingerprint differs from it and forces a rebuild.
     */
    private int lastRouteFingerprint = 0;

    private boolean mapAutoRange = true;
    private boolean mapHeadingUp = false;
    /**
     * Used only while mapAutoRange is false; zoom keeps it within 50 to 5000 metres.
     */
    private double manualRangeMeters = 500.0;

    /**
     * The panel size is set here, before m_7856_ lays everything out from it.
     */
    public ChartplotterScreen(ChartplotterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 460;
        this.f_97727_ = 300;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // With a height of 300 the two button rows sit at top+256 and top+276, and the list ends 6
        // px above the first row (top+250).
        int row1Y = f_97736_ + f_97727_ - 44;
        int row2Y = f_97736_ + f_97727_ - 24;

        listX = f_97735_ + PADDING;
        listTop = f_97736_ + 32;
        listBottom = row1Y - 6;
        listW = 180;

        // Worked with width 460: rightX is left+196 and rightW is 460-8-196 = 256.
        rightX = listX + listW + PADDING;
        rightW = f_97735_ + f_97726_ - PADDING - rightX;

        mapLeft = rightX;
        mapTop = f_97736_ + 32;
        mapRight = f_97735_ + f_97726_ - PADDING;
        // At this panel size both terms give top+190, so the map is 158 px tall; the min keeps at
        // least 60 px under the map for the info text and boxes if the list ends higher.
        mapBottom = Math.min(f_97736_ + 190, listBottom - 60);

        // The list is registered for input only and drawn explicitly in m_88315_
        waypointList = new WaypointList(f_96541_, listW, listBottom - listTop, listTop, listBottom);
        // Places the list at listX; the constructor takes only size and vertical bounds.
        waypointList.m_93507_(listX);
        m_7787_(waypointList);
        // A new list is empty, also when a window resize runs init again, so the next tick fills
        // it whatever the route's fingerprint.
        lastRouteFingerprint = 0;

        // With mapBottom at top+190 the rename box sits at top+210 and the X/Z boxes at top+234,
        // matching the labels drawn in m_280003_ at listBottom-46 and listBottom-22.
        int renameY = mapBottom + 20;
        renameBox = new EditBox(f_96547_, rightX, renameY, rightW, 16, Component.m_237115_("menu.vs_waterworks.rename"));
        renameBox.m_94199_(32);
        m_142416_(renameBox);

        int xzY = renameY + 24;
        // With rightW 256, each box is (256-4)/2 = 126 px; zBox takes the rest so an odd width
        // leaves no gap.
        int halfW = (rightW - GAP) / 2;
        xBox = new EditBox(f_96547_, rightX, xzY, halfW, 16, Component.m_237115_("menu.vs_waterworks.x"));
        zBox = new EditBox(f_96547_, rightX + halfW + GAP, xzY, rightW - halfW - GAP, 16, Component.m_237115_("menu.vs_waterworks.z"));
        xBox.m_94199_(10);
        zBox.m_94199_(10);
        m_142416_(xBox);
        m_142416_(zBox);

        int mapCtrlY = mapTop + 6;
        // Map buttons are laid out right to left from 4 px inside the map's right edge: plus,
        // minus, heading mode, then range mode.
        int mapCtrlX = mapRight - 4;
        zoomInButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.plus"), b -> zoomIn())
            .m_252987_(mapCtrlX - 20, mapCtrlY, 20, 18)
            .m_253136_());
        zoomOutButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.minus"), b -> zoomOut())
            .m_252987_(mapCtrlX - 42, mapCtrlY, 20, 18)
            .m_253136_());
        headingUpButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.map.north_up"), b -> toggleHeadingUp())
            .m_252987_(mapCtrlX - 116, mapCtrlY, 72, 18)
            .m_253136_());
        autoRangeButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.auto"), b -> toggleAutoRange())
            .m_252987_(mapCtrlX - 190, mapCtrlY, 72, 18)
            .m_253136_());

        int fullW = f_97726_ - PADDING * 2;
        // With fullW 444, four buttons are (444-12)/4 = 108 px and three are (444-8)/3 = 145 px;
        // the remainder is left empty at the right.
        int btnW4 = (fullW - GAP * 3) / 4;
        int btnW3 = (fullW - GAP * 2) / 3;
        addCurrentButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.add_wp"), b -> sendAddCurrent())
            .m_252987_(f_97735_ + PADDING + 0 * (btnW4 + GAP), row1Y, btnW4, 18)
            .m_253136_());
        addXZButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.add_xz"), b -> sendAddXZ())
            .m_252987_(f_97735_ + PADDING + 1 * (btnW4 + GAP), row1Y, btnW4, 18)
            .m_253136_());
        removeButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.remove"), b -> sendRemove())
            .m_252987_(f_97735_ + PADDING + 2 * (btnW4 + GAP), row1Y, btnW4, 18)
            .m_253136_());
        mobButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.mob"), b -> sendMob())
            .m_252987_(f_97735_ + PADDING + 3 * (btnW4 + GAP), row1Y, btnW4, 18)
            .m_253136_());

        renameButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.rename"), b -> sendRename())
            .m_252987_(f_97735_ + PADDING + 0 * (btnW3 + GAP), row2Y, btnW3, 18)
            .m_253136_());
        setActiveButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.set_active"), b -> sendSetActive())
            .m_252987_(f_97735_ + PADDING + 1 * (btnW3 + GAP), row2Y, btnW3, 18)
            .m_253136_());
        clearButton = m_142416_(Button.m_253074_(Component.m_237115_("menu.vs_waterworks.clear_route"), b -> sendClear())
            .m_252987_(f_97735_ + PADDING + 2 * (btnW3 + GAP), row2Y, btnW3, 18)
            .m_253136_());

        // Sent at the end of every layout pass, so a resize sends it again; the server learns
        // which block the screen is for and the chartplotter kind.
        WaterworksNet.CHANNEL.sendToServer(new C2SSubscribeShipNav(f_97732_.getBlockPos(), ShipNavBroadcaster.KIND_CHARTPLOTTER));
    }

    @Override
    public void m_7861_() {
        super.m_7861_();
        // Pairs with the subscribe in m_7856_; it carries no position.
        WaterworksNet.CHANNEL.sendToServer(new C2SUnsubscribeShipNav());
    }

    @Override
    public void m_181908_() {
        super.m_181908_();
        // The ship id is resolved first so the list rebuild and button states in the same tick use
        // it.
        resolveShipIdClient();
        refreshWaypointListIfChanged();
        updateEnabledState();
        updateMapButtons();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The list was added with m_7787_, not as a drawable widget, so it is drawn here after
        // super to appear over the panel painted in m_7286_.
        waypointList.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFF0B141F);
        g.m_280509_(f_97735_ + 6, f_97736_ + 22, f_97735_ + f_97726_ - 6, f_97736_ + f_97727_ - 6, 0xFF121E2B);

        g.m_280509_(listX, listTop, listX + listW, listBottom, 0x33000000);
        g.m_280509_(mapLeft, mapTop, mapRight, mapBottom, 0xFF0E1722);
        // Fills the info area from just under the map down to the list's bottom edge, behind the
        // labels, rename box and X/Z boxes.
        g.m_280509_(rightX, mapBottom + 4, mapRight, listBottom, 0xFF0E1722);

        // The map is drawn in the background pass, so the zoom and mode buttons added as widgets
        // are drawn over it.
        renderMap(g);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, 8, 6, 0xE6EEF5, false);

        // The layout fields are window positions and this pose is moved to (leftPos, topPos), so
        // they are taken relative to the panel here.
        int infoX = rightX - f_97735_ + 4;
        int infoY = mapBottom - f_97736_ + 10;
        // Without a ship or snapshot only the warning is drawn, at the top of the map, and the
        // route info and field labels are skipped.
        if (cachedShipId <= 0L) {
            g.m_280614_(f_96547_, Component.m_237115_("menu.vs_waterworks.no_ship"), infoX, mapTop - f_97736_ + 6, 0xFF7777, false);
            return;
        }

        NavSnapshot snap = ShipNavClientCache.get(cachedShipId);
        if (snap == null || !snap.valid()) {
            g.m_280614_(f_96547_, Component.m_237115_("menu.vs_waterworks.no_ship"), infoX, mapTop - f_97736_ + 6, 0xFF7777, false);
            return;
        }

        String top = String.format(Locale.ROOT, "HDG %.1f  SOG %.2f  COG %.1f  ROT %.2f",
            snap.headingDeg(), snap.speed(), snap.courseDeg(), snap.rotDegPerSec());
        // The header is pushed forward by 200 in depth and scaled by 1.1, then the pose is
        // restored so the rest of the text is unscaled.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0f, 0f, 200f);
        g.m_280168_().m_85841_(1.1f, 1.1f, 1.0f);
        g.m_280614_(f_96547_, Component.m_237113_(top), 8, 16, 0xA9C7FF, false);
        g.m_280168_().m_85849_();

        ClientRouteCache.ClientRoute route = ClientRouteCache.get(cachedShipId);
        // Null both when no waypoint is active and when the active id matches none of the cached
        // waypoints.
        Waypoint active = route.activeId() == null ? null : route.waypoints().stream().filter(w -> w.id().equals(route.activeId())).findFirst().orElse(null);
        if (active != null) {
            double dx = active.worldPos().f_82479_ - snap.worldPos().f_82479_;
            double dz = active.worldPos().f_82481_ - snap.worldPos().f_82481_;
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Compass bearing: 0 = north (-Z), clockwise
            double bearing = Math.toDegrees(Math.atan2(dx, -dz));
            if (bearing < 0.0) {
                bearing += 360.0;
            }
            // Worked: 300 m at speed 5 gives 60.0; at speeds of 0.2 or below the value is infinite
            // and shown as "---".
            double eta = snap.speed() > 0.2 ? (dist / snap.speed()) : Double.POSITIVE_INFINITY;
            g.m_280614_(f_96547_, Component.m_237110_("menu.vs_waterworks.active_wp", active.name()), infoX, infoY, 0xE6EEF5, false);
            g.m_280614_(f_96547_, Component.m_237113_(String.format(Locale.ROOT, "BRG %.1f  DST %.1fm", bearing, dist)), infoX, infoY + 12, 0xA9C7FF, false);
            g.m_280614_(f_96547_, Component.m_237113_(String.format(Locale.ROOT, "ETA %s", Double.isFinite(eta) ? String.format(Locale.ROOT, "%.1fs", eta) : "---")), infoX, infoY + 24, 0xA9C7FF, false);
        } else {
            g.m_280614_(f_96547_, Component.m_237115_("menu.vs_waterworks.no_active_wp"), infoX, infoY, 0xA9C7FF, false);
        }

        // Labels use the same panel-relative offsets as the boxes placed in m_7856_: 6 px above
        // the rename box and the X/Z boxes.
        g.m_280614_(f_96547_, Component.m_237115_("menu.vs_waterworks.rename"), rightX - f_97735_, listBottom - f_97736_ - 46, 0xE6EEF5, false);
        g.m_280614_(f_96547_, Component.m_237115_("menu.vs_waterworks.add_xz_hint"), rightX - f_97735_, listBottom - f_97736_ - 22, 0x7F93A8, false);
        g.m_280614_(f_96547_, Component.m_237115_("menu.vs_waterworks.map.hint"), rightX - f_97735_, mapBottom - f_97736_ - 22, 0x7F93A8, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A click on a widget or the list goes to them. AbstractContainerScreen consumes every
        // click, so the map takes a click that lands on no child before super sees it.
        if (m_94729_(mouseX, mouseY).isEmpty() && handleMapClick(mouseX, mouseY, button)) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Returns false when there is no ship or the point is outside the map, letting super handle
     * the click; inside the map it returns true and so consumes the click even when nothing
     * happens.
     */
    private boolean handleMapClick(double mouseX, double mouseY, int button) {
        if (cachedShipId <= 0L) {
            return false;
        }
        if (mouseX < mapLeft || mouseX >= mapRight || mouseY < mapTop || mouseY >= mapBottom) {
            return false;
        }

        NavSnapshot snap = ShipNavClientCache.get(cachedShipId);
        if (snap == null || !snap.valid()) {
            // No snapshot means no positions to project, so the click is swallowed without action.
            return true;
        }

        ClientRouteCache.ClientRoute route = ClientRouteCache.get(cachedShipId);
        List<Waypoint> waypoints = route.waypoints();

        // Must match renderMap: with a 256 by 158 map, the centre is 128 and 79 px in, and the
        // radius is max(10, 79-8) = 71.
        int w = mapRight - mapLeft;
        int h = mapBottom - mapTop;
        int cx = mapLeft + w / 2;
        int cy = mapTop + h / 2;
        int pad = 8;
        int radius = Math.max(10, Math.min(w, h) / 2 - pad);

        // The same range as the drawn map, so a click tests against markers where they are shown.
        double range = computeCurrentRangeMeters(snap, waypoints);
        Waypoint clicked = findWaypointNear(mouseX, mouseY, snap, waypoints, cx, cy, radius, range);
        if (clicked != null) {
            // Any button selects the marker's row in the list; the list keeps its selection
            // between rebuilds by id.
            waypointList.setSelectedById(clicked.id());
            // Right click on a marker makes it the active waypoint
            if (button == 1) {
                WaterworksNet.CHANNEL.sendToServer(new C2SRouteSetActive(f_97732_.getBlockPos(), clicked.id()));
            }
            return true;
        }

        // Shift + left click on empty map adds a waypoint at that world position
        if (m_96638_() && button == 0) {
            // Inverse of the projection, without its clamp: at range 500 and radius 71, a click 71
            // px right of centre is 500 m east, and clicks in the map corners map past the drawn
            // range.
            double dx = ((mouseX - cx) / radius) * range;
            double dz = ((mouseY - cy) / radius) * range;
            double[] world = unrotateForHeadingUp(dx, dz, snap);
            // Floored to whole block coordinates, the same integers the X/Z boxes take.
            int worldX = Mth.m_14107_(snap.worldPos().f_82479_ + world[0]);
            int worldZ = Mth.m_14107_(snap.worldPos().f_82481_ + world[1]);
            // Same packet form as the X/Z button: MODE_WORLD_XZ, explicit coordinates, empty name.
            WaterworksNet.CHANNEL.sendToServer(new C2SRouteAdd(f_97732_.getBlockPos(), C2SRouteAdd.MODE_WORLD_XZ, worldX, worldZ, ""));
            return true;
        }

        // Plain clicks on empty map, and shift with other buttons, are consumed with no action.
        return true;
    }

    private void renderMap(GuiGraphics g) {
        if (cachedShipId <= 0L) {
            return;
        }
        NavSnapshot snap = ShipNavClientCache.get(cachedShipId);
        if (snap == null || !snap.valid()) {
            return;
        }

        ClientRouteCache.ClientRoute route = ClientRouteCache.get(cachedShipId);
        List<Waypoint> waypoints = route.waypoints();

        int w = mapRight - mapLeft;
        int h = mapBottom - mapTop;
        int cx = mapLeft + w / 2;
        int cy = mapTop + h / 2;
        int pad = 8;
        int radius = Math.max(10, Math.min(w, h) / 2 - pad);
        double range = computeCurrentRangeMeters(snap, waypoints);

        int border = 0x664A6B8A;
        g.m_280509_(mapLeft, mapTop, mapRight, mapTop + 1, border);
        g.m_280509_(mapLeft, mapBottom - 1, mapRight, mapBottom, border);
        g.m_280509_(mapLeft, mapTop, mapLeft + 1, mapBottom, border);
        g.m_280509_(mapRight - 1, mapTop, mapRight, mapBottom, border);

        // Three grid lines each way split the map into quarters.
        int grid = 0x223A556E;
        for (int i = 1; i <= 3; i++) {
            int gx = mapLeft + (w * i / 4);
            int gy = mapTop + (h * i / 4);
            g.m_280509_(gx, mapTop + 1, gx + 1, mapBottom - 1, grid);
            g.m_280509_(mapLeft + 1, gy, mapRight - 1, gy + 1, grid);
        }

        // Paired with m_280618_ below; the course line, markers and own-ship indicator are drawn
        // between the two.
        g.m_280588_(mapLeft + 1, mapTop + 1, mapRight - 1, mapBottom - 1);

        Waypoint active = route.activeId() == null ? null : waypoints.stream().filter(wp -> wp.id().equals(route.activeId())).findFirst().orElse(null);
        if (active != null) {
            double adx = active.worldPos().f_82479_ - snap.worldPos().f_82479_;
            double adz = active.worldPos().f_82481_ - snap.worldPos().f_82481_;
            int ax = projectX(adx, adz, snap, range, radius, cx);
            int ay = projectY(adx, adz, snap, range, radius, cy);
            // Drawn before the markers, so the active marker is painted over the line's end.
            drawLine(g, cx, cy, ax, ay, 0x66A9C7FF);
        }

        for (Waypoint wp : waypoints) {
            double dx = wp.worldPos().f_82479_ - snap.worldPos().f_82479_;
            double dz = wp.worldPos().f_82481_ - snap.worldPos().f_82481_;
            int px = projectX(dx, dz, snap, range, radius, cx);
            int py = projectY(dx, dz, snap, range, radius, cy);
            boolean isActive = active != null && active.id().equals(wp.id());
            int col = isActive ? 0xFFFFD27D : 0xFFE6EEF5;
            // A 5 by 5 block centred on the point; the active waypoint is amber, the rest pale.
            g.m_280509_(px - 2, py - 2, px + 3, py + 3, col);
        }

        // Own ship marker with heading indicator
        g.m_280509_(cx - 3, cy - 3, cx + 4, cy + 4, 0xFFA9C7FF);
        // North-up: heading 90 gives dirX 1 and dirZ 0, so the line points right; with radius 71
        // it is 53 px long.
        if (!mapHeadingUp) {
            double rad = Math.toRadians(snap.headingDeg());
            double dirX = Math.sin(rad);
            double dirZ = -Math.cos(rad);
            int hx = cx + (int) Math.round(dirX * (radius * 0.75));
            int hy = cy + (int) Math.round(dirZ * (radius * 0.75));
            drawLine(g, cx, cy, hx, hy, 0xFFA9C7FF);
        } else {
            // Heading-up rotates the world so the bow always points straight up.
            drawLine(g, cx, cy, cx, cy - (int) Math.round(radius * 0.75), 0xFFA9C7FF);
        }

        g.m_280618_();

        // Drawn after m_280618_ in the bottom-left corner of the map.
        g.m_280614_(f_96547_, Component.m_237113_(String.format(Locale.ROOT, "RNG %.0fm", range)), mapLeft + 6, mapBottom - 12, 0x7F93A8, false);
    }

    /**
     * Manual mode returns the clamped manual value. Auto mode takes the farthest waypoint plus 10
     * %, clamped to 50..5000 with a floor of 200: 1000 m gives 1100, 100 m gives 110 raised to
     * 200, and no waypoints gives 200.
     */
    private double computeCurrentRangeMeters(NavSnapshot snap, List<Waypoint> waypoints) {
        if (!mapAutoRange) {
            return Mth.m_14008_(manualRangeMeters, 50.0, 5000.0);
        }
        double maxDist = 0.0;
        for (Waypoint wp : waypoints) {
            double dx = wp.worldPos().f_82479_ - snap.worldPos().f_82479_;
            double dz = wp.worldPos().f_82481_ - snap.worldPos().f_82481_;
            maxDist = Math.max(maxDist, Math.sqrt(dx * dx + dz * dz));
        }
        double range = Mth.m_14008_(maxDist * 1.10, 50.0, 5000.0);
        if (range < 200.0) {
            range = 200.0;
        }
        return range;
    }

    /**
     * Offsets are scaled by range into -1..1, so points beyond range sit on the edge of the
     * square. Worked: dx 250 at range 500 and radius 71 gives 0.5*71 = 35.5, rounded to cx+36.
     */
    private int projectX(double dx, double dz, NavSnapshot snap, double range, int radius, int cx) {
        double[] r = rotateForHeadingUp(dx, dz, snap);
        double nx = Mth.m_14008_(r[0] / range, -1.0, 1.0);
        return cx + (int) Math.round(nx * radius);
    }

    /**
     * Same as projectX for the vertical axis; positive dz, south, is down on screen.
     */
    private int projectY(double dx, double dz, NavSnapshot snap, double range, int radius, int cy) {
        double[] r = rotateForHeadingUp(dx, dz, snap);
        double nz = Mth.m_14008_(r[1] / range, -1.0, 1.0);
        return cy + (int) Math.round(nz * radius);
    }

    // World offset -> screen offset when the map is oriented to the ship's heading
    private double[] rotateForHeadingUp(double dx, double dz, NavSnapshot snap) {
        if (!mapHeadingUp) {
            return new double[]{dx, dz};
        }
        double rad = Math.toRadians(-snap.headingDeg());
        double c = Math.cos(rad);
        double s = Math.sin(rad);
        double rx = dx * c - dz * s;
        double rz = dx * s + dz * c;
        return new double[]{rx, rz};
    }

    // Inverse of rotateForHeadingUp: screen offset -> world offset
    private double[] unrotateForHeadingUp(double dx, double dz, NavSnapshot snap) {
        if (!mapHeadingUp) {
            return new double[]{dx, dz};
        }
        double rad = Math.toRadians(snap.headingDeg());
        double c = Math.cos(rad);
        double s = Math.sin(rad);
        double rx = dx * c - dz * s;
        double rz = dx * s + dz * c;
        return new double[]{rx, rz};
    }

    /**
     * Picks the marker whose drawn pixel is closest, within 6 px (36 squared); on equal distances
     * the first waypoint in the list wins, and null means the click hit no marker.
     */
    private Waypoint findWaypointNear(double mouseX, double mouseY, NavSnapshot snap, List<Waypoint> waypoints,
            int cx, int cy, int radius, double range) {
        Waypoint best = null;
        double bestD2 = 999999.0;
        for (Waypoint wp : waypoints) {
            double dx = wp.worldPos().f_82479_ - snap.worldPos().f_82479_;
            double dz = wp.worldPos().f_82481_ - snap.worldPos().f_82481_;
            int px = projectX(dx, dz, snap, range, radius, cx);
            int py = projectY(dx, dz, snap, range, radius, cy);
            double ddx = mouseX - px;
            double ddy = mouseY - py;
            double d2 = ddx * ddx + ddy * ddy;
            if (d2 <= 6.0 * 6.0 && d2 < bestD2) {
                bestD2 = d2;
                best = wp;
            }
        }
        return best;
    }

    /**
     * Leaves auto mode and halves the manual range to a floor of 50: 500, 250, 125, 62.5, then 50.
     * It starts from the last manual value, not the auto range shown.
     */
    private void zoomIn() {
        mapAutoRange = false;
        manualRangeMeters = Math.max(50.0, manualRangeMeters * 0.5);
        updateMapButtons();
    }

    /**
     * Leaves auto mode and doubles to a cap of 5000: 500, 1000, 2000, 4000, then 5000.
     */
    private void zoomOut() {
        mapAutoRange = false;
        manualRangeMeters = Math.min(5000.0, manualRangeMeters * 2.0);
        updateMapButtons();
    }

    private void toggleAutoRange() {
        mapAutoRange = !mapAutoRange;
        updateMapButtons();
    }

    private void toggleHeadingUp() {
        mapHeadingUp = !mapHeadingUp;
        updateMapButtons();
    }

    /**
     * Labels show the current mode; the null checks cover calls before m_7856_ has created the
     * buttons.
     */
    private void updateMapButtons() {
        if (autoRangeButton != null) {
            autoRangeButton.m_93666_(Component.m_237115_(mapAutoRange ? "menu.vs_waterworks.auto" : "menu.vs_waterworks.manual"));
        }
        if (headingUpButton != null) {
            headingUpButton.m_93666_(Component.m_237115_(mapHeadingUp ? "menu.vs_waterworks.map.heading_up" : "menu.vs_waterworks.map.north_up"));
        }
    }

    // Bresenham line drawn with 1x1 fills
    private void drawLine(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        // Steps one pixel at a time from (x0, y0) and draws both endpoints; equal endpoints give a
        // single pixel.
        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;
        int x = x0;
        int y = y0;
        while (true) {
            g.m_280509_(x, y, x + 1, y + 1, color);
            if (x == x1 && y == y1) {
                break;
            }
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x += sx;
            }
            if (e2 < dx) {
                err += dx;
                y += sy;
            }
        }
    }

    private void resolveShipIdClient() {
        long now = System.currentTimeMillis();
        // Ship lookups run at most every 250 ms, however often the tick runs.
        if (now - lastResolvedAtMs < 250L) {
            return;
        }
        lastResolvedAtMs = now;

        // With no client or level there is nothing to query, so the screen shows no ship.
        if (f_96541_ == null || f_96541_.f_91073_ == null) {
            cachedShipId = -1L;
            return;
        }

        // First asks Valkyrien Skies which ship manages the block; if none does, the last valid
        // snapshot from the cache supplies the id.
        Ship ship = ValkyrienSkiesMod.getApi().getShipManagingBlock(f_96541_.f_91073_, f_97732_.getBlockPos());
        if (ship != null) {
            cachedShipId = ship.getId();
            return;
        }

        NavSnapshot last = ShipNavClientCache.getLastSnapshot();
        cachedShipId = last != null && last.valid() ? last.shipId() : -1L;
    }

    private void refreshWaypointListIfChanged() {
        // When the ship is lost the list is cleared once, and the fingerprint reset to 0 makes the
        // next valid route rebuild it.
        if (cachedShipId <= 0L) {
            if (lastRouteFingerprint != 0) {
                lastRouteFingerprint = 0;
                waypointList.clearAll();
            }
            return;
        }

        ClientRouteCache.ClientRoute route = ClientRouteCache.get(cachedShipId);
        int fp = fingerprint(route);
        if (fp == lastRouteFingerprint) {
            return;
        }
        lastRouteFingerprint = fp;

        // The selection is restored by id after the rebuild; if that waypoint is gone, nothing
        // stays selected.
        UUID selected = waypointList.getSelectedId();
        waypointList.rebuild(route.waypoints(), route.activeId(), selected);
    }

    // Cheap hash over active id and waypoint ids and names to detect route changes
    private static int fingerprint(ClientRouteCache.ClientRoute route) {
        // Positions are not hashed, so a waypoint whose position alone changes leaves the list as
        // it is; the map reads positions from the cache every frame.
        int h = 1;
        h = 31 * h + Objects.hashCode(route.activeId());
        List<Waypoint> wps = route.waypoints();
        h = 31 * h + wps.size();
        for (Waypoint wp : wps) {
            h = 31 * h + wp.id().hashCode();
            h = 31 * h + wp.name().hashCode();
        }
        return h;
    }

    private void updateEnabledState() {
        boolean hasShip = cachedShipId > 0L;
        // Add, clear and MOB need only a ship; remove, rename and set-active also need a selected
        // row.
        addCurrentButton.f_93623_ = hasShip;
        addXZButton.f_93623_ = hasShip;
        clearButton.f_93623_ = hasShip;
        mobButton.f_93623_ = hasShip;

        UUID sel = waypointList.getSelectedId();
        boolean hasSelection = hasShip && sel != null;
        removeButton.f_93623_ = hasSelection;
        renameButton.f_93623_ = hasSelection;
        setActiveButton.f_93623_ = hasSelection;

        // Only the rename box follows the ship state; the X/Z boxes are not changed here.
        renameBox.m_94186_(hasShip);
    }

    private UUID selectedWaypointId() {
        return waypointList.getSelectedId();
    }

    private void sendAddCurrent() {
        // MODE_CURRENT_POS with zero coordinates and no name. No position is taken from the ship
        // here.
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteAdd(f_97732_.getBlockPos(), C2SRouteAdd.MODE_CURRENT_POS, 0, 0, ""));
    }

    private void sendAddXZ() {
        try {
            // Both boxes must hold whole integers after trimming; any other text makes the parse
            // throw and nothing is sent.
            int x = Integer.parseInt(xBox.m_94155_().trim());
            int z = Integer.parseInt(zBox.m_94155_().trim());
            WaterworksNet.CHANNEL.sendToServer(new C2SRouteAdd(f_97732_.getBlockPos(), C2SRouteAdd.MODE_WORLD_XZ, x, z, ""));
        } catch (NumberFormatException ignored) {
        }
    }

    private void sendRemove() {
        UUID id = selectedWaypointId();
        if (id != null) {
            WaterworksNet.CHANNEL.sendToServer(new C2SRouteRemove(f_97732_.getBlockPos(), id));
        }
    }

    private void sendRename() {
        // Rename and set-active act on the list selection; without one nothing is sent.
        UUID id = selectedWaypointId();
        if (id != null) {
            // The box text is sent as typed, including an empty string.
            String name = renameBox.m_94155_();
            WaterworksNet.CHANNEL.sendToServer(new C2SRouteRename(f_97732_.getBlockPos(), id, name));
        }
    }

    private void sendSetActive() {
        UUID id = selectedWaypointId();
        if (id != null) {
            WaterworksNet.CHANNEL.sendToServer(new C2SRouteSetActive(f_97732_.getBlockPos(), id));
        }
    }

    private void sendClear() {
        // Clear and MOB carry only the block position; the server picks the route from it.
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteClear(f_97732_.getBlockPos()));
    }

    private void sendMob() {
        WaterworksNet.CHANNEL.sendToServer(new C2SRouteMob(f_97732_.getBlockPos()));
    }

    /**
     * A list of waypoint rows 18 px high, rebuilt whole from the route cache rather than edited in
     * place.
     */
    private final class WaypointList extends ObjectSelectionList<WaypointEntry> {
        public WaypointList(Minecraft minecraft, int width, int height, int y0, int y1) {
            super(minecraft, width, height, y0, y1, 18);
        }

        public void clearAll() {
            this.m_93516_();
        }

        /**
         * Each entry takes its active flag at build time; a change of active id changes the
         * fingerprint, so the list is rebuilt and the highlight stays current.
         */
        public void rebuild(List<Waypoint> waypoints, UUID activeId, UUID restoreSelectedId) {
            this.m_93516_();
            for (Waypoint wp : waypoints) {
                boolean isActive = activeId != null && activeId.equals(wp.id());
                this.m_7085_(new WaypointEntry(wp, isActive));
            }
            if (restoreSelectedId != null) {
                this.setSelectedById(restoreSelectedId);
            }
        }

        public UUID getSelectedId() {
            WaypointEntry entry = this.m_93511_();
            return entry == null ? null : entry.waypoint.id();
        }

        /**
         * If no entry has that id, the current selection is kept.
         */
        public void setSelectedById(UUID id) {
            for (WaypointEntry e : this.m_6702_()) {
                if (e.waypoint.id().equals(id)) {
                    this.m_6987_(e);
                    break;
                }
            }
        }
    }

    /**
     * One row per waypoint, holding the waypoint and whether it was active when the list was
     * built.
     */
    private final class WaypointEntry extends ObjectSelectionList.Entry<WaypointEntry> {
        private final Waypoint waypoint;
        private final boolean active;

        private WaypointEntry(Waypoint waypoint, boolean active) {
            this.waypoint = waypoint;
            this.active = active;
        }

        @Override
        public Component m_142172_() {
            return Component.m_237113_(waypoint.name());
        }

        @Override
        public void m_6311_(GuiGraphics g, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Active rows use the amber of the active map marker; colors here carry no alpha byte.
            int color = active ? 0xFFD27D : 0xE6EEF5;
            g.m_280614_(ChartplotterScreen.this.f_96547_, Component.m_237113_(waypoint.name()), x + 2, y + 4, color, false);
        }

        @Override
        public boolean m_6375_(double mouseX, double mouseY, int button) {
            // Any click on a row selects it and consumes the click.
            waypointList.m_6987_(this);
            return true;
        }
    }
}
