/*
 * Server-side logic of a pump block. Each tick it samples a cube of points around itself for a
 * tagged fluid and clamps the hit share to 0–1. It then publishes that share and its enabled flag
 * to PumpRegistry, under the id of the Valkyrien Skies ship that manages the block. The same tick
 * copies both values into the ContainerData that BilgePumpMenu reads. The registry entry follows
 * the block's ship: a change of ship id moves it, and removal or chunk unload drops it. Of the
 * pump's own state only the enabled flag is saved and sent to clients; the fraction is recomputed
 * every tick.
 */
package com.dorlazo.waterworks.pump;

import com.dorlazo.waterworks.config.WaterworksConfig;
import com.dorlazo.waterworks.registry.WaterworksBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public class BilgePumpBlockEntity extends BlockEntity implements MenuProvider {
    private static final String TAG_ENABLED = "Enabled";
    private static final double MIN_WATER_FRACTION = 0.0;

    /**
     * BilgePumpMenu's DATA_ENABLED slot holds enabled as 1 or 0 and its DATA_WATER slot the water
     * fraction in thousandths.
     */
    private final SimpleContainerData data = new SimpleContainerData(BilgePumpMenu.DATA_SIZE);
    private boolean enabled = true; // Pumps start enabled
    /**
     * Last sampled share of fluid hits, 0.0 to 1.0. It starts at 0 and is never saved, so the
     * entry written in onLoad reports 0 until the first tick runs.
     */
    private double waterFraction;
    /**
     * Ship id whose registry map currently holds this pump. Any value of 0 or below means none,
     * since only positive ids are registered.
     */
    private long registeredShipId = -1L; // No ship registered initially

    public BilgePumpBlockEntity(BlockPos pos, BlockState state) {
        super(WaterworksBlockEntities.BILGE_PUMP.get(), pos, state);
    }

    /**
     * The cast requires that this ticker is only ever called with a ServerLevel.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, BilgePumpBlockEntity pump) {
        pump.tickServer((ServerLevel) level);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("menu.vs_waterworks.pump");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // Hands the menu the same data object that tickServer writes, so an open menu sees each
        // tick's values.
        return new BilgePumpMenu(id, inventory, f_58858_, data);
    }

    public ContainerData getData() {
        return data;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void toggleEnabled() {
        setEnabled(!enabled); // Toggle pump enabled state
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Registering here, before the first tick, lets the pump count toward its ship right away.
        if (!isClientSide()) {
            updateRegistry(resolveShipId());
        }
    }

    @Override
    public void m_7651_() {
        if (!isClientSide()) {
            // Drops the registry entry before the superclass handling, so a removed pump stops
            // counting for its ship.
            unregister();
        }
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        if (!isClientSide()) {
            unregister();
        }
        super.onChunkUnloaded();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_(TAG_ENABLED, enabled);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without the key keeps the default of enabled.
        if (tag.m_128441_(TAG_ENABLED)) {
            enabled = tag.m_128471_(TAG_ENABLED);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        tag.m_128379_(TAG_ENABLED, enabled);
        return tag;
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    private void tickServer(ServerLevel level) {
        // The ship is looked up fresh each tick, so a block that moves onto, off or between ships
        // is re-registered by updateRegistry.
        long shipId = resolveShipId();
        waterFraction = sampleLocalWater(level, shipId);
        waterFraction = Math.max(MIN_WATER_FRACTION, Math.min(1.0, waterFraction));

        // Runs after sampling so the entry carries this tick's fraction.
        updateRegistry(shipId);

        data.m_8050_(BilgePumpMenu.DATA_ENABLED, enabled ? 1 : 0);
        // For example, 0.4567 becomes 457, which the menu turns back into 0.457.
        data.m_8050_(BilgePumpMenu.DATA_WATER, (int) Math.round(waterFraction * 1000.0)); // Water fraction in thousandths
    }

    private double sampleLocalWater(ServerLevel level, long shipId) {
        Vector3dc center = resolveSampleCenter(shipId);
        if (center == null) {
            return 0.0;
        }
        // Config values are floored so the cube has some size and each axis gets at least one
        // sample.
        double radius = Math.max(0.5, WaterworksConfig.PUMP_SAMPLE_RADIUS.get());
        int grid = Math.max(1, WaterworksConfig.PUMP_SAMPLE_GRID.get());
        int layers = Math.max(1, WaterworksConfig.PUMP_SAMPLE_LAYERS.get());

        double minX = center.x() - radius;
        double maxX = center.x() + radius;
        double minY = center.y() - radius;
        double maxY = center.y() + radius;
        double minZ = center.z() - radius;
        double maxZ = center.z() + radius;

        double spanX = Math.max(0, maxX - minX);
        double spanY = Math.max(0, maxY - minY);
        double spanZ = Math.max(0, maxZ - minZ);
        // Steps spread the samples from min to max inclusive. For example, radius 1.5 and grid 4
        // give a span of 3 and a step of 1, so x takes min, min+1, min+2 and min+3. With a count
        // of 1 the step is 0 and only the min edge is sampled.
        double xStep = grid > 1 ? spanX / (grid - 1) : 0;
        double zStep = grid > 1 ? spanZ / (grid - 1) : 0;
        double yStep = layers > 1 ? spanY / (layers - 1) : 0;

        int hits = 0;
        int total = 0;

        // Visits layers × grid × grid points and tests the fluid state of the block holding each
        // one. For example, 3 layers and grid 4 make 48 samples, and 12 hits return 0.25.
        for (int yi = 0; yi < layers; yi++) {
            double y = minY + (yStep * yi);
            for (int xi = 0; xi < grid; xi++) {
                double x = minX + (xStep * xi);
                for (int zi = 0; zi < grid; zi++) {
                    double z = minZ + (zStep * zi);
                    total++;
                    if (level.m_6425_(BlockPos.m_274561_(x, y, z)).m_205070_(FluidTags.f_13131_)) {
                        hits++;
                    }
                }
            }
        }
        return total > 0 ? (double) hits / total : 0.0;
    }

    private Vector3dc resolveSampleCenter(long shipId) {
        // Only a positive id tries the ship lookup. If that lookup still finds no ship, the
        // block's own center is used.
        if (shipId > 0) {
            Ship ship = ValkyrienSkiesMod.getApi().getShipManagingBlock(f_58857_, f_58858_);
            if (ship != null) {
                // Converts the block position from ship space to world coordinates, so the samples
                // are taken where the ship is in the world.
                return VSGameUtilsKt.toWorldCoordinates(ship, f_58858_);
            }
        }
        return new Vector3d(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.5, f_58858_.m_123343_() + 0.5);
    }

    private void updateRegistry(long shipId) {
        // On a change of ship, the old entry is removed first, so the pump is not left counted on
        // the old ship.
        if (shipId != registeredShipId) {
            if (registeredShipId > 0) {
                PumpRegistry.removePump(registeredShipId, f_58858_);
            }
            registeredShipId = shipId;
        }

        if (shipId > 0) {
            // Sent on every call, so the registry snapshot tracks the current flag and fraction.
            PumpRegistry.updatePump(shipId, f_58858_, enabled, waterFraction);
        }
    }

    private void unregister() {
        if (registeredShipId > 0) {
            PumpRegistry.removePump(registeredShipId, f_58858_);
        }
        // Reset even when nothing was registered, so any later positive id counts as a change in
        // updateRegistry.
        registeredShipId = -1L;
    }

    private void setEnabled(boolean value) {
        // Unchanged values return early, which avoids a needless save mark and client update.
        if (enabled == value) {
            return;
        }
        enabled = value;
        m_6596_(); // Mark the block entity as changed
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); // Sync with clients
        }
    }

    private long resolveShipId() {
        if (f_58857_ == null) {
            return -1L;
        }
        Ship ship = ValkyrienSkiesMod.getApi().getShipManagingBlock(f_58857_, f_58858_);
        // -1 stands for no ship. Callers treat every id of 0 or below the same way.
        return ship == null ? -1L : ship.getId();
    }

    private boolean isClientSide() {
        // A block entity with no level counts as server side here.
        return f_58857_ != null && f_58857_.f_46443_;
    }
}
