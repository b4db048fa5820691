/*
 * Helm block entity that ties a helm to the ship containing it. On the server it counts itself in
 * HelmAssistRegistry, with registeredWithRegistry preventing double counts, and removes itself on
 * block removal or chunk unload. Each server tick, updateData refreshes the shared ContainerData
 * that HelmMenu reads. Toggling assist saves the flag, sends it to clients in the update tag and
 * adjusts the registry.
 */
package com.dorlazo.waterworks.helm;

import com.dorlazo.waterworks.FloodingController;
import com.dorlazo.waterworks.bulkhead.BulkheadDoorRegistry;
import com.dorlazo.waterworks.config.WaterworksConfig;
import com.dorlazo.waterworks.pump.PumpRegistry;
import com.dorlazo.waterworks.registry.WaterworksBlockEntities;
import com.dorlazo.waterworks.registry.WaterworksSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public class HelmBlockEntity extends BlockEntity implements MenuProvider {
    private static final String TAG_ASSIST = "AssistEnabled";
    /**
     * Flood is sent as an int in thousandths. HelmMenu divides by this same scale.
     */
    static final int FLOOD_SCALE = 1000;

    /**
     * Defaults to on, and loading keeps this when the saved tag has no AssistEnabled key.
     */
    private boolean assistEnabled = true;
    /**
     * True only while this helm is counted in HelmAssistRegistry. unregisterHelm and
     * setAssistEnabled rely on it to keep counts balanced.
     */
    private boolean registeredWithRegistry;
    /**
     * Slot indices are HelmMenu's DATA_* constants.
     */
    private final SimpleContainerData data = new SimpleContainerData(HelmMenu.DATA_SIZE);

    public HelmBlockEntity(BlockPos pos, BlockState state) {
        super(WaterworksBlockEntities.HELM.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("menu.vs_waterworks.helm");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        // Opening the menu retries registration, covering a helm that found no ship when it
        // loaded.
        if (!isClientSide()) {
            registerHelm();
        }
        // The menu receives this entity's own data object, so values set in updateData reach the
        // open screen.
        return new HelmMenu(id, inventory, this.f_58858_, data);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, HelmBlockEntity helm) {
        helm.updateData();
    }

    public ContainerData getData() {
        return data;
    }

    public boolean isAssistEnabled() {
        return assistEnabled;
    }

    public void toggleAssist() {
        setAssistEnabled(!assistEnabled);
    }

    public void playHorn() {
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, this.f_58858_, WaterworksSounds.SHIP_HORN.get(), SoundSource.BLOCKS, 3.0f, 1.0f);
        }
    }

    public void playAlarm() {
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            serverLevel.m_5594_(null, this.f_58858_, WaterworksSounds.ALARM_KLAXON.get(), SoundSource.BLOCKS, 2.0f, 1.0f);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (!isClientSide()) {
            registerHelm();
        }
    }

    @Override
    public void m_7651_() {
        if (!isClientSide()) {
            unregisterHelm();
        }
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        if (!isClientSide()) {
            unregisterHelm();
        }
        super.onChunkUnloaded();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_(TAG_ASSIST, assistEnabled);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_(TAG_ASSIST)) {
            assistEnabled = tag.m_128471_(TAG_ASSIST);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the assist flag so the client copies read by
        // HelmMenu.isAssistEnabled stay in step.
        CompoundTag tag = super.m_5995_();
        tag.m_128379_(TAG_ASSIST, assistEnabled);
        return tag;
    }

    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    private void setAssistEnabled(boolean enabled) {
        if (assistEnabled == enabled) {
            return;
        }
        // The registry is updated before assistEnabled changes because it needs the old value. If
        // registerHelm runs here, it counts the old state, and updateAssist then applies the
        // change.
        if (!isClientSide()) {
            if (!registeredWithRegistry) {
                registerHelm();
            }
            if (registeredWithRegistry) {
                long shipId = resolveShipId();
                HelmAssistRegistry.updateAssist(shipId, assistEnabled, enabled);
            }
        }
        assistEnabled = enabled;
        m_6596_();
        if (this.f_58857_ != null) {
            // Notifies the level that the block changed so the new flag reaches clients through
            // the update tag.
            this.f_58857_.m_7260_(this.f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    private void registerHelm() {
        if (registeredWithRegistry) {
            return;
        }
        long shipId = resolveShipId();
        if (shipId <= 0L) {
            return;
        }
        HelmAssistRegistry.registerHelm(shipId, assistEnabled);
        registeredWithRegistry = true;
    }

    private void unregisterHelm() {
        if (!registeredWithRegistry) {
            return;
        }
        long shipId = resolveShipId();
        // If the ship can no longer be resolved, the registry is not touched but the flag is still
        // cleared.
        if (shipId > 0L) {
            // Passes the current flag, which matches what the registry holds because
            // setAssistEnabled reports each change while registered.
            HelmAssistRegistry.unregisterHelm(shipId, assistEnabled);
        }
        registeredWithRegistry = false;
    }

    private long resolveShipId() {
        if (!(this.f_58857_ instanceof ServerLevel)) {
            return -1L;
        }
        // Helms not on a ship get -1, which the registry ignores.
        Ship ship = ValkyrienSkiesMod.getApi().getShipManagingBlock(this.f_58857_, this.f_58858_);
        if (ship == null) {
            return -1L;
        }
        return ship.getId();
    }

    private boolean isClientSide() {
        // With no level attached this is false, and registerHelm then finds no ship and stays
        // unregistered.
        return this.f_58857_ != null && this.f_58857_.f_46443_;
    }

    private void updateData() {
        long shipId = resolveShipId();
        if (shipId <= 0L) {
            // Off a ship, every slot is zeroed so the screen shows no stale readings.
            for (int i = 0; i < HelmMenu.DATA_SIZE; i++) {
                data.m_8050_(i, 0);
            }
            return;
        }

        double flood = FloodingController.getFloodLevel(shipId);
        // The flood level is clamped to 0..1 and then scaled, so 0.4567 gives 457 and 1.3 gives
        // 1000.
        int floodScaled = (int) Math.round(Math.min(1.0, Math.max(0.0, flood)) * FLOOD_SCALE);
        double pumpThreshold = WaterworksConfig.PUMP_ACTIVE_THRESHOLD.get();
        PumpRegistry.PumpStats pumpStats = PumpRegistry.getStats(shipId, pumpThreshold);
        BulkheadDoorRegistry.DoorStats doorStats = BulkheadDoorRegistry.getStats(shipId);

        data.m_8050_(HelmMenu.DATA_FLOOD, floodScaled);
        data.m_8050_(HelmMenu.DATA_PUMPS_ACTIVE, pumpStats.active());
        data.m_8050_(HelmMenu.DATA_PUMPS_TOTAL, pumpStats.total());
        data.m_8050_(HelmMenu.DATA_DOORS_OPEN, doorStats.open());
        data.m_8050_(HelmMenu.DATA_DOORS_TOTAL, doorStats.total());
        double alarmThreshold = WaterworksConfig.FLOOD_ALARM_THRESHOLD.get();
        // The alarm compares the unclamped flood level against the configured threshold.
        data.m_8050_(HelmMenu.DATA_ALARM, flood >= alarmThreshold ? 1 : 0);
    }
}
