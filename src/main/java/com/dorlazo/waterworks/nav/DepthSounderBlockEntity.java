/*
 * Models a depth sounder that measures the depth beneath itself on every server tick and raises a
 * two-stage alarm when the reading is shallow. serverTick calls computeDepthCm to scan down from
 * the block, using world coordinates when a ship manages it. It passes the result through
 * depthFilter, subtracts the keel offset and compares that keel depth with the emergency and
 * target thresholds. It then debounces the alarm, repeats the alarm sound and hands the reading to
 * ShipNavBroadcaster. The thresholds and the offset are set through clamped setters and are saved
 * and synced in the block tag, while the alarm, filter and tracking state live only in memory.
 */
package com.dorlazo.waterworks.nav;

import com.dorlazo.waterworks.network.ShipNavBroadcaster;
import com.dorlazo.waterworks.registry.WaterworksBlockEntities;
import com.dorlazo.waterworks.registry.WaterworksSounds;
import com.dorlazo.waterworks.util.EmaFilter;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3dc;
import org.valkyrienskies.core.api.ships.Ship;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public class DepthSounderBlockEntity extends BlockEntity implements MenuProvider {
    private static final String TAG_TARGET_CM = "TargetDepthCm";
    private static final String TAG_EMERGENCY_CM = "EmergencyDepthCm";
    private static final String TAG_KEEL_OFFSET_CM = "KeelOffsetCm";
    /**
     * Scan limit in blocks; at 100 cm per block it gives 25600 cm, which is the same bound the
     * setters clamp to.
     */
    private static final int MAX_RANGE_BLOCKS = 256;
    private final EmaFilter depthFilter = new EmaFilter(0.25f);
    /**
     * Thresholds in centimetres, compared with keel depth: a keel depth at or below
     * emergencyDepthCm gives alarm level 2, and at or below targetDepthCm gives level 1.
     */
    private int targetDepthCm = 300;
    private int emergencyDepthCm = 150;
    private int keelOffsetCm = 0;
    /**
     * 0 means no alarm, 1 means at or below the target and 2 means at or below the emergency
     * depth; it is set by serverTick after the debounce or cleared by acknowledgeAlarm.
     */
    private byte alarmLevel;
    /**
     * Counts consecutive ticks with a non-zero candidate level and drops to 0 on any tick without
     * one.
     */
    private int shallowTicks;
    private int alarmRepeatCooldown;
    /**
     * Values from the previous tick, used as the baseline for the change test in serverTick.
     */
    private boolean lastValid;
    private int lastDepthCm;
    private int lastKeelDepthCm;

    public DepthSounderBlockEntity(BlockPos pos, BlockState state) {
        super(WaterworksBlockEntities.DEPTH_SOUNDER.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("menu.vs_waterworks.depth_sounder");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player) {
        return new DepthSounderMenu(id, inventory, f_58858_);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DepthSounderBlockEntity blockEntity) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        int rawDepthCm = computeDepthCm(serverLevel, pos);
        boolean valid = rawDepthCm >= 0;
        // The filter is fed only valid readings, so losing the bottom leaves its state as it was;
        // on invalid ticks filtered and keel depth both stay -1.
        int filtered = valid ? (int) blockEntity.depthFilter.update(rawDepthCm) : -1;
        int keelDepthCm = -1;
        if (valid) {
            // Keel depth is the filtered depth minus the keel offset, floored at 0; for example,
            // filtered 320 with offset 50 gives 270, which with the defaults 300 and 150 yields
            // level 1.
            keelDepthCm = Math.max(0, filtered - blockEntity.keelOffsetCm);
        }

        byte prevLevel = blockEntity.alarmLevel;
        byte newLevel = 0;
        if (valid) {
            // Emergency is tested first, so a depth under both thresholds gets level 2; if
            // emergency is set above target, level 1 can never occur.
            if (keelDepthCm >= 0 && keelDepthCm <= blockEntity.emergencyDepthCm) {
                newLevel = 2;
            } else if (keelDepthCm >= 0 && keelDepthCm <= blockEntity.targetDepthCm) {
                newLevel = 1;
            }
        }

        boolean shallow = newLevel > 0;
        blockEntity.shallowTicks = shallow ? blockEntity.shallowTicks + 1 : 0;
        // Debounce: the candidate level takes effect only on the tenth consecutive shallow tick,
        // and leaving shallow water drops the level to 0 at once. Past 10 ticks the level follows
        // the candidate every tick, so it can switch between 1 and 2 without a new wait.
        byte appliedLevel = blockEntity.shallowTicks >= 10 ? newLevel : 0;
        if (appliedLevel != blockEntity.alarmLevel) {
            blockEntity.alarmLevel = appliedLevel;
            // On a level change the entity is marked with m_6596_, and m_7260_ is called for this
            // position with flag 3.
            blockEntity.m_6596_();
            serverLevel.m_7260_(pos, state, state, 3);
        }

        // Repeat the alarm sound while in an alarm state.
        if (blockEntity.alarmLevel > 0) {
            // prevLevel was read before this tick's update, so entering an alarm from 0 zeroes the
            // cooldown and the sound plays on that same tick.
            if (prevLevel == 0) {
                blockEntity.alarmRepeatCooldown = 0;
            }
            int intervalTicks = 100; // 5 seconds at 20 tps
            if (blockEntity.alarmRepeatCooldown <= 0) {
                // Level 2 plays louder (1.4) at base pitch; level 1 plays at volume 1.0 with a
                // higher pitch of 1.2.
                float volume = blockEntity.alarmLevel == 2 ? 1.4f : 1.0f;
                float pitch = blockEntity.alarmLevel == 2 ? 1.0f : 1.2f;
                serverLevel.m_5594_(null, pos, WaterworksSounds.DEPTH_ALARM.get(), SoundSource.BLOCKS, volume, pitch);
                blockEntity.alarmRepeatCooldown = intervalTicks;
            } else {
                // After a sound the cooldown is 100 and counts down over the next 100 ticks, so
                // the next sound comes on the 101st tick after the previous one.
                blockEntity.alarmRepeatCooldown--;
            }
        } else {
            // Zeroing the cooldown outside an alarm keeps a leftover countdown from delaying the
            // first sound of the next alarm.
            blockEntity.alarmRepeatCooldown = 0;
        }

        // A change is a flip in validity, a move of 5 cm or more in filtered or keel depth, or a
        // new alarm level; for example, 300 to 304 is not a change but 300 to 305 is.
        boolean changed = valid != blockEntity.lastValid
                || (valid && (Math.abs(filtered - blockEntity.lastDepthCm) >= 5 || Math.abs(keelDepthCm - blockEntity.lastKeelDepthCm) >= 5))
                || prevLevel != blockEntity.alarmLevel;
        // The baseline is overwritten on every tick, so a slow drift of under 5 cm per tick never
        // counts as a change.
        blockEntity.lastValid = valid;
        blockEntity.lastDepthCm = filtered;
        blockEntity.lastKeelDepthCm = keelDepthCm;

        if (changed) {
            ShipNavBroadcaster.maybeBroadcastDepth(serverLevel, pos, valid, filtered, keelDepthCm, blockEntity.alarmLevel);
        } else {
            ShipNavBroadcaster.maybeBroadcastDepth(serverLevel, pos, valid, filtered, keelDepthCm, blockEntity.alarmLevel);
        }
    }

    private static int computeDepthCm(ServerLevel level, BlockPos transducerPos) {
        BlockPos scanStart = transducerPos;
        // If a ship manages this block, the position is converted with toWorldCoordinates so that
        // the scan runs down from the ship's current place in the world.
        Ship ship = ValkyrienSkiesMod.getApi().getShipManagingBlock(level, transducerPos);
        if (ship != null) {
            Vector3dc worldCoordinates = VSGameUtilsKt.toWorldCoordinates(ship, transducerPos);
            scanStart = BlockPos.m_274561_(worldCoordinates.x(), worldCoordinates.y(), worldCoordinates.z());
        }
        // The block directly below the start must hold fluid in the f_13131_ tag; otherwise there
        // is no reading and -1 is returned.
        if (!level.m_6425_(scanStart.m_7495_()).m_205070_(FluidTags.f_13131_)) {
            return -1;
        }

        BlockPos.MutableBlockPos cursor = scanStart.m_122032_();
        // Steps down one block per pass. Tagged fluid is skipped, a block passing m_60804_ ends
        // the scan at i*100 cm, and any other block is passed over. For example, fluid at depths 1
        // to 3 and a hit at 4 gives 400; if nothing is hit within 256 blocks, the result is -1.
        for (int i = 1; i <= MAX_RANGE_BLOCKS; i++) {
            cursor.m_122173_(Direction.DOWN);
            BlockState state = level.m_8055_(cursor);
            if (state.m_60819_().m_205070_(FluidTags.f_13131_)) {
                continue;
            }
            if (state.m_60804_(level, cursor)) {
                return i * 100;
            }
        }
        return -1;
    }

    public void setTargetDepthCm(int cm) {
        // Clamps the value to 0..25600 cm, the scan's maximum reading, so -20 becomes 0 and 30000
        // becomes 25600. An unchanged value returns before anything is marked or notified.
        int clamped = Math.max(0, Math.min(cm, 25600));
        if (this.targetDepthCm == clamped) {
            return;
        }
        this.targetDepthCm = clamped;
        m_6596_();
        // When f_58857_ is null only m_6596_ runs, and no m_7260_ call is made.
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public int getTargetDepthCm() {
        return targetDepthCm;
    }

    public void setEmergencyDepthCm(int cm) {
        // Uses the same clamping, early return and notification as setTargetDepthCm.
        int clamped = Math.max(0, Math.min(cm, 25600));
        if (this.emergencyDepthCm == clamped) {
            return;
        }
        this.emergencyDepthCm = clamped;
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public int getEmergencyDepthCm() {
        return emergencyDepthCm;
    }

    public void setKeelOffsetCm(int cm) {
        // Uses the same clamping, early return and notification as setTargetDepthCm.
        int clamped = Math.max(0, Math.min(cm, 25600));
        if (this.keelOffsetCm == clamped) {
            return;
        }
        this.keelOffsetCm = clamped;
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public int getKeelOffsetCm() {
        return keelOffsetCm;
    }

    public byte getAlarmLevel() {
        return alarmLevel;
    }

    public void acknowledgeAlarm() {
        // Because shallowTicks is cleared too, an alarm that is still warranted comes back only
        // after another 10 consecutive shallow ticks; prevLevel is then 0, so its sound plays at
        // once.
        this.alarmLevel = 0;
        this.shallowTicks = 0;
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        // Only the three settings are written, so the alarm state, the filter and the counters
        // start fresh after a load.
        super.m_183515_(tag);
        tag.m_128405_(TAG_TARGET_CM, targetDepthCm);
        tag.m_128405_(TAG_EMERGENCY_CM, emergencyDepthCm);
        tag.m_128405_(TAG_KEEL_OFFSET_CM, keelOffsetCm);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Each key is read only if present, so a missing key keeps the current value, which is
        // 300, 150 or 0 for a new entity.
        if (tag.m_128441_(TAG_TARGET_CM)) {
            targetDepthCm = tag.m_128451_(TAG_TARGET_CM);
        }
        if (tag.m_128441_(TAG_EMERGENCY_CM)) {
            emergencyDepthCm = tag.m_128451_(TAG_EMERGENCY_CM);
        }
        if (tag.m_128441_(TAG_KEEL_OFFSET_CM)) {
            keelOffsetCm = tag.m_128451_(TAG_KEEL_OFFSET_CM);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the same three settings as the saved tag.
        CompoundTag tag = super.m_5995_();
        tag.m_128405_(TAG_TARGET_CM, targetDepthCm);
        tag.m_128405_(TAG_EMERGENCY_CM, emergencyDepthCm);
        tag.m_128405_(TAG_KEEL_OFFSET_CM, keelOffsetCm);
        return tag;
    }

    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Builds the packet from this entity with m_195640_, and m_58483_ returns it.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
