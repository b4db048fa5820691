// Stand-in for Minecraft's DoorBlock, written for this project: a two-high door whose use toggles
// OPEN on both halves when its set can be opened by hand (else it passes and changes nothing), and
// whose neighbour change sets POWERED and OPEN on both halves from the redstone signal next to
// either half when that signal changes.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = DirectionProperty.m_156003_("facing");
    public static final BooleanProperty f_52727_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_52729_ = BooleanProperty.m_61465_("powered");
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);

    private final BlockSetType type;

    public DoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.type = type;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        values.put(f_52726_, Direction.NORTH);
        values.put(f_52727_, false);
        values.put(f_52729_, false);
        // Has no hinge property, unlike Minecraft's DoorBlock, whose default state also sets HINGE
        // to LEFT.
        values.put(f_52730_, DoubleBlockHalf.LOWER);
        m_49959_(new BlockState(this, values));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!type.canOpenByHand()) {
            return InteractionResult.PASS;
        }
        boolean open = !state.m_61143_(f_52727_);
        // Sets both halves and plays no sound or game event, unlike Minecraft, which sets the used
        // half and plays the door's sound.
        setBothHalves(level, lowerOf(state, pos), open, null, 10);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean isMoving) {
        BlockPos lower = lowerOf(state, pos);
        boolean powered = level.hasNeighborSignalForHost(lower) || level.hasNeighborSignalForHost(lower.m_7494_());
        // Ignores the block argument and plays no sound, unlike Minecraft, which skips changes
        // coming from this door's own block.
        if (powered != state.m_61143_(f_52729_)) {
            setBothHalves(level, lower, powered, powered, 2);
        }
    }

    private void setBothHalves(Level level, BlockPos lower, boolean open, Boolean powered, int flags) {
        for (BlockPos half : new BlockPos[] {lower, lower.m_7494_()}) {
            BlockState current = level.m_8055_(half);
            if (current.m_60734_() != this) {
                continue;
            }
            BlockState next = current.m_61124_(f_52727_, open);
            level.m_7731_(half, powered == null ? next : next.m_61124_(f_52729_, powered), flags);
        }
    }

    private static BlockPos lowerOf(BlockState state, BlockPos pos) {
        return state.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos : pos.m_7495_();
    }
}
