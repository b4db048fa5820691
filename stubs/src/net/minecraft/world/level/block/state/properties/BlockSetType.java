// Stand-in for Minecraft's BlockSetType, written for this project: the iron door set, which, as in
// the game, cannot be opened by hand.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType f_271132_ = new BlockSetType("iron", false);
}
