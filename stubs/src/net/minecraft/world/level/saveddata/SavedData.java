// Stand-in for Minecraft's SavedData, written for this project: as in the game, a saved data is
// written only when it was marked dirty since its last save.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    // save
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // setDirty
    public void m_77762_() {
        dirty = true;
    }

    // save(File) in the game: the data's tag when it was marked since the last save, else null.
    public CompoundTag saveIfDirtyForHost() {
        if (!dirty) {
            return null;
        }
        dirty = false;
        return m_7176_(new CompoundTag());
    }
}
