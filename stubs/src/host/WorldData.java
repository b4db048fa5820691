// Part of the stand-in host written for this project: what a server level and its client mirror
// share. Placed blocks over a plain terrain (stone up to the bed, water up to the sea level, air
// above; the shipyard, from x = SHIPYARD_X on, holds only placed blocks), the ships of this
// dimension, game time, scheduled block ticks and the sounds and level events played.
package host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class WorldData {
    public static final int SHIPYARD_X = 1_000_000;

    public record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }

    public record PlayedSound(BlockPos pos, SoundEvent sound, float volume, float pitch, long gameTime) {
    }

    public record LevelEvent(int type, BlockPos pos) {
    }

    private final String dimension;
    private final int bedTop;
    private final int seaLevel;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<HostShip> ships = new ArrayList<>();
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final List<LevelEvent> levelEvents = new ArrayList<>();
    private long gameTime;

    public WorldData(String dimension, int bedTop, int seaLevel) {
        this.dimension = dimension;
        this.bedTop = bedTop;
        this.seaLevel = seaLevel;
    }

    public String dimension() {
        return dimension;
    }

    public BlockState blockAt(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) {
            return placed;
        }
        if (pos.m_123341_() >= SHIPYARD_X || pos.m_123342_() >= seaLevel) {
            return HostBlocks.AIR.m_49966_();
        }
        return (pos.m_123342_() < bedTop ? HostBlocks.STONE : HostBlocks.WATER).m_49966_();
    }

    public void putBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public boolean isSignalSource(BlockState state) {
        return state.m_60734_() == HostBlocks.REDSTONE_BLOCK;
    }

    public List<HostShip> ships() {
        return ships;
    }

    public long gameTime() {
        return gameTime;
    }

    public void advanceTime() {
        gameTime++;
    }

    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduled.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    public List<ScheduledTick> takeDueTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        scheduled.removeIf(tick -> tick.dueTime() <= gameTime && due.add(tick));
        return due;
    }

    public void recordSound(BlockPos pos, SoundEvent sound, float volume, float pitch) {
        sounds.add(new PlayedSound(pos, sound, volume, pitch, gameTime));
    }

    public List<PlayedSound> sounds() {
        return sounds;
    }

    public void recordLevelEvent(int type, BlockPos pos) {
        levelEvents.add(new LevelEvent(type, pos));
    }

    public List<LevelEvent> levelEvents() {
        return levelEvents;
    }
}
