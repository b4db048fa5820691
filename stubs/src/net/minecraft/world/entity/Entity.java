// Stand-in for Minecraft's Entity, written for this project: an id and the level it is in.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public abstract class Entity {
    private final UUID uuid;
    private Level level;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    // getUUID
    public UUID m_20148_() {
        return uuid;
    }

    // level
    public Level m_9236_() {
        return level;
    }
}
