// Part of the stand-in host written for this project: one server with one level (water over a
// stone bed) and one client with its player, in one JVM as in single-player. It loads the mod,
// makes ships, places and uses blocks, runs server ticks, and opens, ticks, renders and clicks the
// client's screen.
package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.joml.Vector3dc;
import org.valkyrienskies.core.api.events.PhysTickEvent;
import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.world.PhysLevel;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public final class Host {
    public static final String MOD_PACKAGE = "com.dorlazo.waterworks";
    public static final String DIMENSION = "minecraft:dimension:minecraft:overworld";
    public static final int BED_TOP = 40;
    public static final int SEA_LEVEL = 63;
    public static final int WINDOW_WIDTH = 854;
    public static final int WINDOW_HEIGHT = 480;

    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft client;
    public final ClientLevel clientLevel;
    public final LocalPlayer localPlayer;

    public Host() {
        this(Map.of());
    }

    // A new server whose saved data starts from the given tags, as after a restart.
    public Host(Map<String, CompoundTag> savedData) {
        ModLoader.load(MOD_PACKAGE);
        level = new ServerLevel(server, new WorldData(DIMENSION, BED_TOP, SEA_LEVEL), new DimensionDataStorage(savedData));
        server.addLevelForHost(level);
        ServerLifecycleHooks.setCurrentServerForHost(server);
        player = new ServerPlayer(level, UUID.randomUUID());
        server.m_6846_().addForHost(player);
        client = new Minecraft(WINDOW_WIDTH, WINDOW_HEIGHT);
        clientLevel = new ClientLevel(level);
        localPlayer = new LocalPlayer(clientLevel, player);
        client.f_91073_ = clientLevel;
        client.f_91074_ = localPlayer;
    }

    public HostShip createShip(Vector3dc worldCentre, int sizeX, int sizeY, int sizeZ) {
        HostShip ship = new HostShip(DIMENSION, worldCentre, sizeX, sizeY, sizeZ);
        level.worldForHost().ships().add(ship);
        return ship;
    }

    public void place(BlockPos pos, Block block) {
        level.m_7731_(pos, block.m_49966_(), 3);
    }

    // Both halves of a door, the lower one at pos, facing the given way, open or closed and without
    // power, as /setblock leaves it.
    public void placeDoor(BlockPos pos, Block door, Direction facing, boolean open) {
        BlockState lower = door.m_49966_().m_61124_(DoorBlock.f_52726_, facing).m_61124_(DoorBlock.f_52727_, open);
        level.m_7731_(pos, lower, 3);
        level.m_7731_(pos.m_7494_(), lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
    }

    public void breakBlock(BlockPos pos) {
        level.m_7731_(pos, HostBlocks.AIR.m_49966_(), 3);
    }

    // The player uses the block at pos, on the server.
    public InteractionResult use(BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.f_82478_, Direction.UP, pos, false);
        return state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND, hit);
    }

    /**
     * One server tick: game time, block entity tickers and due scheduled ticks; one physics tick
     * for the level with its ships; the server tick event; then the open menu's data slots go to
     * the client's menu of the same container id.
     */
    public void tick() {
        level.tickForHost();
        for (HostShip ship : level.worldForHost().ships()) {
            ship.physShip().clearApplied();
        }
        ((HostVsApi) ValkyrienSkiesMod.getApi()).firePhysTick(physTickEvent(level));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
        syncMenuData();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    private void syncMenuData() {
        AbstractContainerMenu serverMenu = player.f_36096_;
        AbstractContainerMenu clientMenu = localPlayer.f_36096_;
        if (serverMenu == null || clientMenu == null || serverMenu.f_38840_ != clientMenu.f_38840_) {
            return;
        }
        List<ContainerData> from = serverMenu.dataSlotsForHost();
        List<ContainerData> to = clientMenu.dataSlotsForHost();
        for (int d = 0; d < Math.min(from.size(), to.size()); d++) {
            for (int i = 0; i < Math.min(from.get(d).m_6499_(), to.get(d).m_6499_()); i++) {
                to.get(d).m_8050_(i, from.get(d).m_6413_(i));
            }
        }
    }

    private static PhysTickEvent physTickEvent(ServerLevel level) {
        PhysLevel physLevel = new PhysLevel() {
            @Override
            public String getDimension() {
                return level.worldForHost().dimension();
            }

            @Override
            public PhysShip getShipById(long id) {
                for (HostShip ship : level.worldForHost().ships()) {
                    if (ship.getId() == id) {
                        return ship.physShip();
                    }
                }
                return null;
            }
        };
        return () -> physLevel;
    }

    // What every saved data writes, for a new Host to start from.
    public Map<String, CompoundTag> saveAll() {
        return level.m_8895_().saveForHost();
    }

    // The client leaves the world and the server logs the player out.
    public void logout() {
        client.m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        server.m_6846_().removeForHost(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    public Screen screen() {
        return client.f_91080_;
    }

    public void tickScreen() {
        screen().m_86600_();
    }

    public GuiGraphics render() {
        GuiGraphics graphics = new GuiGraphics();
        screen().m_88315_(graphics, -1, -1, 0f);
        return graphics;
    }

    // The texts the open screen draws, in drawing order.
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        for (GuiGraphics.Text text : render().textsForHost()) {
            texts.add(text.text());
        }
        return texts;
    }

    public boolean click(double x, double y, int button) {
        return screen().m_6375_(x, y, button);
    }

    // Clicks the centre of the n-th widget (from 0) whose label reads label; false when there is none.
    public boolean clickWidget(String label, int n) {
        List<AbstractWidget> found = widgets(label);
        if (found.size() <= n) {
            return false;
        }
        AbstractWidget widget = found.get(n);
        return click(widget.getX() + widget.m_5711_() / 2.0, widget.getY() + widget.m_93694_() / 2.0, 0);
    }

    public boolean clickWidget(String label) {
        return clickWidget(label, 0);
    }

    public AbstractWidget widget(String label) {
        List<AbstractWidget> found = widgets(label);
        return found.isEmpty() ? null : found.get(0);
    }

    // The widgets other than text boxes whose label reads label, in the screen's order.
    public List<AbstractWidget> widgets(String label) {
        List<AbstractWidget> found = new ArrayList<>();
        for (GuiEventListener child : screen().m_6702_()) {
            if (child instanceof AbstractWidget widget && !(child instanceof EditBox) && widget.m_6035_().getString().equals(label)) {
                found.add(widget);
            }
        }
        return found;
    }

    public List<EditBox> editBoxes() {
        List<EditBox> boxes = new ArrayList<>();
        for (GuiEventListener child : screen().m_6702_()) {
            if (child instanceof EditBox box) {
                boxes.add(box);
            }
        }
        return boxes;
    }

    // Closes the client's screen and both sides' menu.
    public void closeScreen() {
        client.m_91152_(null);
        player.f_36096_ = null;
        localPlayer.f_36096_ = null;
    }
}
