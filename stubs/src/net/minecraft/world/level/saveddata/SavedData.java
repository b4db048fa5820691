// Stand-in for Minecraft's SavedData, written for this project.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    // save
    public abstract CompoundTag m_7176_(CompoundTag tag);

    // setDirty: the host saves every saved data on request, so nothing needs marking
    public void m_77762_() {
    }
}
