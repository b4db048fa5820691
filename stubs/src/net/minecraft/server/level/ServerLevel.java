// Stand-in for Minecraft's ServerLevel, written for this project: the server's level with its
// saved data storage; the host ticks its block entities and scheduled block ticks.
package net.minecraft.server.level;

import java.util.ArrayList;

import host.WorldData;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final RandomSource random = RandomSource.m_216327_();
    private Level clientMirror;

    public ServerLevel(MinecraftServer server, WorldData world, DimensionDataStorage dataStorage) {
        super(false, world);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    // getServer
    public MinecraftServer m_7654_() {
        return server;
    }

    // getDataStorage
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public void setClientMirrorForHost(Level client) {
        this.clientMirror = client;
    }

    public Iterable<BlockEntity> blockEntitiesForHost() {
        return new ArrayList<>(blockEntities.values());
    }

    @Override
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Flags and states are ignored, and the tag is loaded into the mirror's block entity at
        // once; Minecraft only marks the chunk changed and sends the packet to watching players
        // later.
        BlockEntity server = m_7702_(pos);
        BlockEntity client = clientMirror == null ? null : clientMirror.m_7702_(pos);
        if (server == null || client == null) {
            return;
        }
        Packet<?> packet = server.m_58483_();
        if (packet instanceof ClientboundBlockEntityDataPacket data) {
            client.m_142466_(data.m_131708_());
        }
    }

    /**
     * One tick of this level: game time, block entity tickers, then the scheduled block ticks that
     * are due and whose block is still there.
     */
    public void tickForHost() {
        world.advanceTime();
        // Tickers run before the due scheduled ticks here; Minecraft's ServerLevel runs scheduled
        // block ticks first and block entities near the end of its tick.
        for (BlockEntity blockEntity : blockEntitiesForHost()) {
            if (!blockEntity.m_58901_() && blockEntity.m_58900_().m_60734_() instanceof EntityBlock block) {
                tickBlockEntity(block, blockEntity);
            }
        }
        for (WorldData.ScheduledTick due : world.takeDueTicks()) {
            BlockState state = m_8055_(due.pos());
            if (state.m_60734_() == due.block()) {
                due.block().m_213897_(state, this, due.pos(), random);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(EntityBlock block, BlockEntity blockEntity) {
        BlockState state = blockEntity.m_58900_();
        BlockEntityTicker ticker = block.m_142354_(this, state, blockEntity.m_58903_());
        if (ticker != null) {
            ticker.m_155252_(this, blockEntity.m_58899_(), state, blockEntity);
        }
    }
}
