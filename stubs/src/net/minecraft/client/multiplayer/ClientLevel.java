// Stand-in for Minecraft's ClientLevel, written for this project: mirrors the server level's
// blocks; its block entities are made from the server ones, taking their update tag when created.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true, server.worldForHost());
        this.server = server;
        server.setClientMirrorForHost(this);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity source = server.m_7702_(pos);
        BlockEntity mirror = blockEntities.get(pos);
        if (source == null) {
            blockEntities.remove(pos);
            return null;
        }
        if (mirror == null || mirror.m_58903_() != source.m_58903_()) {
            mirror = ((EntityBlock) source.m_58900_().m_60734_()).m_142194_(pos, source.m_58900_());
            mirror.m_142339_(this);
            mirror.m_142466_(source.m_5995_());
            blockEntities.put(pos.m_7949_(), mirror);
        }
        mirror.m_155250_(source.m_58900_());
        return mirror;
    }
}
