package com.dorlazo.waterworks.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlazo.waterworks.registry.WaterworksBlocks;

import host.Host;
import host.HostShip;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

import org.joml.Vector3d;

/**
 * What the screen tests share: a ship afloat with a nav data bus, blocks placed on it, the player
 * opening a block's screen, server and screen ticks, and the texts and widgets of the screen.
 */
final class ScreenTests {
    private ScreenTests() {
    }

    // A 5x3x5 ship centred at (x, y, z), with a nav data bus on it so its snapshot is refreshed
    // every tick. A block at dy 0 has its centre 1 below the ship's centre.
    static HostShip ship(Host host, double x, double y, double z) {
        HostShip ship = host.createShip(new Vector3d(x, y, z), 5, 3, 5);
        host.place(ship.blockAt(0, 0, 0), WaterworksBlocks.NAV_DATA_BUS.get());
        return ship;
    }

    static BlockPos place(Host host, BlockPos pos, Block block) {
        host.place(pos, block);
        return pos;
    }

    // The player uses the block; its screen opens on the client and takes its first tick.
    static void open(Host host, BlockPos pos) {
        host.use(pos);
        host.tickScreen();
    }

    // Server ticks, each followed by a screen tick, as the client runs alongside the server.
    static void run(Host host, int ticks) {
        for (int i = 0; i < ticks; i++) {
            host.tick();
            host.tickScreen();
        }
    }

    // The first text the screen draws that starts with prefix, or null.
    static String text(Host host, String prefix) {
        return host.screenTexts().stream().filter(t -> t.startsWith(prefix)).findFirst().orElse(null);
    }

    // Clicks the centre of the n-th widget (from 0) whose label reads label.
    static void clickWidget(Host host, String label, int n) {
        assertTrue(host.clickWidget(label, n), () -> "no widget " + n + " labelled " + label);
    }

    // Every text the open screen draws lies inside its image area.
    static void assertTextsInImage(Host host) {
        int[] area = ((AbstractContainerScreen<?>) host.screen()).imageAreaForHost();
        for (GuiGraphics.Text t : host.render().textsForHost()) {
            assertTrue(t.x() >= area[0] && t.right() <= area[0] + area[2] && t.y() >= area[1] && t.bottom() <= area[1] + area[3],
                    () -> "'" + t.text() + "' at " + t.x() + "," + t.y() + " outside " + List.of(area[0], area[1], area[2], area[3]));
        }
    }
}
