/*
 * Simulates water getting into Valkyrien Skies ships and the ships sinking from it, driven by the
 * physics tick once applyFlooding has registered the listener. On each tick, every loaded ship in
 * the ticking dimension gets a FloodState, found by ship id in a static map, which lays a grid of
 * cells over the ship's bounding box. The ship-space points in each cell are mapped to world space
 * and tested for water, and each cell's fill eases toward the fraction that hit. Water then
 * spreads between neighbouring cells, except across closed bulkhead faces, and cells holding
 * active pumps are drained. The mean fill becomes the ship's flood level, which lowers its buoyant
 * factor and adds a downward force at the water's centroid.
 */
package com.dorlazo.waterworks;

import com.dorlazo.waterworks.bulkhead.BulkheadDoorRegistry;
import com.dorlazo.waterworks.config.WaterworksConfig;
import com.dorlazo.waterworks.pump.PumpRegistry;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3d;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.event.RegisteredListener;
import org.valkyrienskies.core.api.events.PhysTickEvent;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.PhysShip;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;
import org.valkyrienskies.core.api.world.PhysLevel;
import org.valkyrienskies.core.api.world.ServerShipWorld;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;

public final class FloodingController {
    /**
     * One FloodState per ship id, created on the first tick a ship is processed; getFloodLevel
     * reads it from outside the physics tick, hence the concurrent map.
     */
    private static final ConcurrentHashMap<Long, FloodState> STATES = new ConcurrentHashMap<>();
    /**
     * Guards applyFlooding so that repeated calls add only one physics tick listener.
     */
    private static volatile boolean registered;

    private FloodingController() {
    }

    /**
     * Hooks onPhysTick into the Valkyrien Skies physics tick event; later calls return at once
     * because the flag is already set.
     */
    public static void applyFlooding() {
        if (registered) {
            return;
        }
        ValkyrienSkiesMod.getApi().getPhysTickEvent().on(FloodingController::onPhysTick);
        registered = true;
        VSWaterworks.LOGGER.info("Flooding and sinking enabled for VS ships.");
    }

    /**
     * Returns the mean cell fill, from 0 to 1, that the ship's state computed on its last tick, or
     * 0.0 for a ship that has no state yet.
     */
    public static double getFloodLevel(long shipId) {
        FloodState state = STATES.get(shipId);
        if (state == null) {
            return 0.0;
        }
        return state.floodLevel;
    }

    /**
     * Runs once per physics tick for one physics level; any missing server, ship world, dimension
     * or level skips the whole tick without touching state.
     */
    private static void onPhysTick(PhysTickEvent event, RegisteredListener ignored) {
        PhysLevel physLevel = event.getWorld();
        if (physLevel == null) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        ServerShipWorld shipWorld = ValkyrienSkiesMod.getApi().getServerShipWorld(server);
        if (shipWorld == null) {
            return;
        }
        String dimensionId = physLevel.getDimension();
        if (dimensionId == null) {
            return;
        }
        ServerLevel level = VSGameUtilsKt.getLevelFromDimensionId(server, dimensionId);
        if (level == null) {
            return;
        }

        for (LoadedServerShip ship : shipWorld.getLoadedShips()) {
            if (ship == null) {
                continue;
            }
            // Only ships whose chunks are claimed in this level's dimension are flooded here, so a
            // ship is not sampled against another dimension's blocks.
            if (!dimensionId.equals(ship.getChunkClaimDimension())) {
                continue;
            }
            PhysShip physShip = physLevel.getShipById(ship.getId());
            if (physShip == null) {
                continue;
            }
            // State is created lazily, and the grid arrays inside it are sized on the first
            // applyFlooding call.
            FloodState state = STATES.computeIfAbsent(ship.getId(), id -> new FloodState());
            state.applyFlooding(ship, physShip, level);
        }
    }

    /**
     * Turns a world point into a block position and tests that block's fluid state against a fluid
     * tag; each true result counts as one hit in sampleCell.
     */
    private static boolean isWaterAt(ServerLevel level, double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Returns the fraction of sample points in one cell that isWaterAt accepts, or 0.0 for a cell
     * index outside the grid.
     */
    private static double sampleCell(
            ServerLevel level,
            LoadedServerShip ship,
            GridSpec gridSpec,
            ShipTransform transform,
            int x,
            int y,
            int z,
            int gridSamples,
            int layerSamples
    ) {
        CellBounds bounds = gridSpec.getCellBounds(x, y, z);
        if (bounds == null) {
            return 0.0;
        }
        double spanX = bounds.maxX - bounds.minX;
        double spanY = bounds.maxY - bounds.minY;
        double spanZ = bounds.maxZ - bounds.minZ;
        // With n samples per axis the points include both cell faces, so the step is span/(n-1);
        // for example a 4-unit cell with 3 samples tests offsets 0, 2 and 4, while a single sample
        // stays on the minimum face.
        double xStep = gridSamples > 1 ? spanX / (gridSamples - 1) : 0.0;
        double zStep = gridSamples > 1 ? spanZ / (gridSamples - 1) : 0.0;
        double yStep = layerSamples > 1 ? spanY / (layerSamples - 1) : 0.0;
        int hits = 0;
        int total = 0;
        // Makes gridSamples² × layerSamples tests; 3 × 3 grid points over 2 layers give 18, and 9
        // hits would return 0.5.
        for (int yi = 0; yi < layerSamples; yi++) {
            double sy = bounds.minY + (yStep * yi);
            for (int xi = 0; xi < gridSamples; xi++) {
                double sx = bounds.minX + (xStep * xi);
                for (int zi = 0; zi < gridSamples; zi++) {
                    double sz = bounds.minZ + (zStep * zi);
                    total++;
                    Vector3d world = VSGameUtilsKt.toWorldCoordinates(ship, sx, sy, sz, new Vector3d());
                    if (isWaterAt(level, world.x(), world.y(), world.z())) {
                        hits++;
                    }
                }
            }
        }
        return total > 0 ? (double) hits / total : 0.0;
    }

    /**
     * Holds one ship's per-cell water and derived totals across ticks; the three arrays are always
     * replaced together so they share one length and one grid.
     */
    private static final class FloodState {
        /**
         * Mean fill over all cells, recomputed by updateFloodStats and then lowered by the pump
         * drain in applyFlooding.
         */
        private double floodLevel;
        /**
         * Buoyant factor the ship had while dry; NaN until the first tick captures it.
         */
        private double baseBuoyantFactor = Double.NaN;
        private GridSpec grid;
        /**
         * Per-cell fill from 0 to 1, indexed as in GridSpec.index.
         */
        private double[] water;
        /**
         * Working copy used by applySpread, so every pair reads the fill from before the pass.
         */
        private double[] scratch;
        /**
         * Per-cell sampled target fill for this tick.
         */
        private double[] target;
        /**
         * Water-weighted centre of the flooded cells in world coordinates; a zero vector means no
         * force point.
         */
        private final Vector3d centroid = new Vector3d();

        /**
         * Steps the ship's flooding by one tick in a fixed order: sample targets, ease cells,
         * spread, pump, total up, then set buoyancy and force. Spreading and pumping must come
         * before updateFloodStats, or the flood level would lag the cells by one tick.
         */
        private void applyFlooding(LoadedServerShip ship, PhysShip physShip, ServerLevel level) {
            GridSpec gridSpec = ensureGrid(ship);
            if (gridSpec == null) {
                return;
            }

            double currentBuoyancy = physShip.getBuoyantFactor();
            // While the ship is essentially dry the base is re-captured every tick, so changes to
            // buoyancy made elsewhere are taken in; once it floods, the base is kept fixed so
            // flooding does not compound on its own reduced value.
            if (!Double.isFinite(baseBuoyantFactor) || floodLevel <= 0.0001) {
                baseBuoyantFactor = currentBuoyancy;
            }

            // With flooding turned off, the captured base buoyancy is put back and all water is
            // cleared, so turning the feature back on starts from dry.
            if (!WaterworksConfig.FLOODING_ENABLED.get()) {
                if (Double.isFinite(baseBuoyantFactor) && Math.abs(currentBuoyancy - baseBuoyantFactor) > 1.0E-6) {
                    physShip.setBuoyantFactor(baseBuoyantFactor);
                }
                floodLevel = 0.0;
                clearWater();
                return;
            }

            long shipId = ship.getId();
            double liquidOverlap = physShip.getLiquidOverlap();
            double overlapThreshold = WaterworksConfig.FLOOD_LIQUID_OVERLAP_THRESHOLD.get();
            // World sampling is skipped for a dry ship that barely overlaps liquid; a ship that
            // already holds water keeps sampling so its cells can drain toward the lower targets.
            boolean shouldSample = liquidOverlap > overlapThreshold || floodLevel > 0.0;

            double riseRate = WaterworksConfig.FLOOD_RISE_RATE.get();
            double fallRate = WaterworksConfig.FLOOD_FALL_RATE.get();
            BulkheadDoorRegistry.DoorStats doorStats = BulkheadDoorRegistry.getStats(shipId);
            // Closed doors slow the rise in proportion to how many are shut: with 3 of 4 closed
            // and damping 0.8 the rate is scaled by 1 − 0.75 × 0.8 = 0.4, and a damping above 1
            // can drive it to 0 but not below.
            if (doorStats.total() > 0) {
                double closedRatio = (double) doorStats.closed() / doorStats.total();
                double damping = WaterworksConfig.BULKHEAD_FLOOD_RISE_DAMPING.get();
                riseRate = Math.max(0.0, riseRate * (1.0 - closedRatio * damping));
            }

            int cellCount = gridSpec.cellCount();
            // Reallocates target only if its length no longer matches, for instance if it is still
            // null after a grid change.
            if (target == null || target.length != cellCount) {
                target = new double[cellCount];
            }
            if (shouldSample) {
                sampleCells(level, ship, gridSpec, target);
            } else {
                Arrays.fill(target, 0.0);
            }

            // Each cell moves toward its own target at the rise or fall rate, before any water
            // moves between cells.
            for (int i = 0; i < cellCount; i++) {
                water[i] = updateFloodLevel(water[i], target[i], riseRate, fallRate);
            }

            applySpread(shipId, ship, gridSpec);
            applyPumps(shipId, ship, gridSpec);
            updateFloodStats(ship, gridSpec);

            // After the per-cell pump drain, the total flood level is lowered again by the drain
            // rate times the water sum of the registry's active pumps.
            double pumpDrainRate = WaterworksConfig.PUMP_DRAIN_RATE.get();
            double pumpThreshold = WaterworksConfig.PUMP_ACTIVE_THRESHOLD.get();
            if (pumpDrainRate > 0.0) {
                PumpRegistry.PumpStats pumpStats = PumpRegistry.getStats(shipId, pumpThreshold);
                double drain = pumpDrainRate * pumpStats.activeWaterSum();
                if (drain > 0.0) {
                    floodLevel = Math.max(0.0, floodLevel - drain);
                }
            }

            double buoyancyLoss = WaterworksConfig.FLOOD_BUOYANCY_LOSS.get();
            double minBuoyancy = WaterworksConfig.FLOOD_BUOYANCY_MIN.get();
            // Buoyancy falls linearly with flood level and is floored at the configured minimum; a
            // base of 1.0, flood 0.5 and loss 0.8 give 1.0 × (1 − 0.4) = 0.6.
            double targetBuoyancy = baseBuoyantFactor * (1.0 - floodLevel * buoyancyLoss);
            targetBuoyancy = Math.max(minBuoyancy, targetBuoyancy);
            if (Math.abs(currentBuoyancy - targetBuoyancy) > 1.0E-6) {
                physShip.setBuoyantFactor(targetBuoyancy);
            }

            double extraWeightMultiplier = WaterworksConfig.FLOOD_EXTRA_WEIGHT_MULTIPLIER.get();
            if (extraWeightMultiplier > 0.0 && floodLevel > 0.0) {
                // The extra weight scales with mass, multiplier, flood level and liquid overlap
                // clamped to 0–1; mass 1000, multiplier 0.5, flood 0.4 and overlap 0.5 give a
                // downward force of 100.
                double weightScale = Math.min(1.0, Math.max(0.0, liquidOverlap));
                double forceMag = physShip.getMass() * extraWeightMultiplier * floodLevel * weightScale;
                if (forceMag > 0.0) {
                    Vector3d force = new Vector3d(0.0, -forceMag, 0.0);
                    // Applying the force at the water centroid lets uneven flooding tilt the ship;
                    // with no centroid it is applied without a point.
                    if (centroid.lengthSquared() > 0.0) {
                        physShip.applyWorldForce(force, centroid);
                    } else {
                        physShip.applyInvariantForce(force);
                    }
                }
            }
        }

        /**
         * Moves current a fixed fraction of the way to target each tick, using rise when filling
         * and fall when draining; from 0.2 toward 1.0 at rise 0.1 the result is 0.28. Tiny
         * remainders snap to exactly 0 so that floodLevel can reach 0 and the base buoyancy is
         * re-captured.
         */
        private double updateFloodLevel(double current, double target, double rise, double fall) {
            double rate = target > current ? rise : fall;
            current += (target - current) * rate;
            if (current < 0.0001) {
                return 0.0;
            }
            return Math.min(1.0, Math.max(0.0, current));
        }

        /**
         * Builds the grid wanted for the current bounding box and config, and returns null if
         * there is no box. When it differs from the stored grid, all water is dropped, because old
         * cell indices no longer mean the same places.
         */
        private GridSpec ensureGrid(LoadedServerShip ship) {
            AABBic shipAabb = ship.getShipAABB();
            if (shipAabb == null) {
                return null;
            }
            // Cell size is at least one unit and the cell cap at least one, so fromAabb never
            // divides by zero.
            double cellSize = Math.max(1.0, WaterworksConfig.COMPARTMENT_CELL_SIZE.get());
            int maxCells = Math.max(1, WaterworksConfig.COMPARTMENT_MAX_CELLS.get());
            GridSpec desired = GridSpec.fromAabb(shipAabb, cellSize, maxCells);
            if (desired == null) {
                return null;
            }
            if (grid == null || !grid.matches(desired)) {
                grid = desired;
                water = new double[grid.cellCount()];
                scratch = new double[grid.cellCount()];
                target = new double[grid.cellCount()];
            }
            return grid;
        }

        /**
         * Zeroes the fill and targets in place without freeing the arrays, so the grid is kept.
         */
        private void clearWater() {
            if (water != null) {
                Arrays.fill(water, 0.0);
            }
            if (target != null) {
                Arrays.fill(target, 0.0);
            }
            centroid.zero();
        }

        /**
         * Fills targetOut in Y-then-X-then-Z order, which matches GridSpec.index, so the running
         * index equals index(x, y, z).
         */
        private void sampleCells(ServerLevel level, LoadedServerShip ship, GridSpec gridSpec, double[] targetOut) {
            ShipTransform transform = ship.getTransform();
            if (transform == null) {
                Arrays.fill(targetOut, 0.0);
                return;
            }

            int gridSamples = Math.max(1, WaterworksConfig.COMPARTMENT_SAMPLE_GRID.get());
            int layerSamples = Math.max(1, WaterworksConfig.COMPARTMENT_SAMPLE_LAYERS.get());
            int index = 0;
            for (int y = 0; y < gridSpec.cellsY; y++) {
                for (int x = 0; x < gridSpec.cellsX; x++) {
                    for (int z = 0; z < gridSpec.cellsZ; z++) {
                        targetOut[index++] = sampleCell(level, ship, gridSpec, transform, x, y, z, gridSamples, layerSamples);
                    }
                }
            }
        }

        /**
         * Moves water between face-adjacent cells in one pass. Each pair is visited once, through
         * its positive X, Y or Z neighbour, and a closed door face on either side stops the flow.
         */
        private void applySpread(long shipId, LoadedServerShip ship, GridSpec gridSpec) {
            double spreadRate = WaterworksConfig.COMPARTMENT_SPREAD_RATE.get();
            if (spreadRate <= 0.0) {
                return;
            }

            boolean[] blocked = buildBlockedEdges(shipId, ship, gridSpec);
            int cellsX = gridSpec.cellsX;
            int cellsY = gridSpec.cellsY;
            int cellsZ = gridSpec.cellsZ;
            int cellCount = gridSpec.cellCount();

            // Transfers are written to scratch while differences are read from water, so the
            // result does not depend on the order in which cells are visited.
            System.arraycopy(water, 0, scratch, 0, cellCount);

            for (int y = 0; y < cellsY; y++) {
                for (int x = 0; x < cellsX; x++) {
                    for (int z = 0; z < cellsZ; z++) {
                        int idx = gridSpec.index(x, y, z);
                        if (x + 1 < cellsX) {
                            applySpreadPair(idx, gridSpec.index(x + 1, y, z), blocked, idx, 0, spreadRate);
                        }
                        if (y + 1 < cellsY) {
                            applySpreadPair(idx, gridSpec.index(x, y + 1, z), blocked, idx, 2, spreadRate);
                        }
                        if (z + 1 < cellsZ) {
                            applySpreadPair(idx, gridSpec.index(x, y, z + 1), blocked, idx, 4, spreadRate);
                        }
                    }
                }
            }

            // Several transfers can push one cell past 0 or 1, so values are clamped when copied
            // back.
            for (int i = 0; i < cellCount; i++) {
                water[i] = Math.min(1.0, Math.max(0.0, scratch[i]));
            }
        }

        /**
         * Moves a spreadRate share of the fill difference from the fuller cell to the emptier one;
         * with A at 0.6, B at 0.2 and rate 0.25, 0.1 moves, leaving 0.5 and 0.3. The sign of diff
         * handles both directions.
         */
        private void applySpreadPair(int idxA, int idxB, boolean[] blocked, int baseIdx, int dirOffset, double spreadRate) {
            // dirOffset ^ 1 is the opposite face, as laid out in directionIndex
            if (isBlocked(blocked, idxA, dirOffset) || isBlocked(blocked, idxB, dirOffset ^ 1)) {
                return;
            }
            // Differences under 1e-4 are ignored, so nearly level cells stop trading tiny amounts.
            double diff = water[idxA] - water[idxB];
            if (Math.abs(diff) < 1.0E-4) {
                return;
            }
            double transfer = diff * spreadRate;
            scratch[idxA] -= transfer;
            scratch[idxB] += transfer;
        }

        /**
         * Drains the cell holding each enabled pump whose water fraction is at or above the
         * threshold; pumps that fall outside the grid are ignored.
         */
        private void applyPumps(long shipId, LoadedServerShip ship, GridSpec gridSpec) {
            double pumpDrainRate = WaterworksConfig.PUMP_DRAIN_RATE.get();
            double pumpThreshold = WaterworksConfig.PUMP_ACTIVE_THRESHOLD.get();
            if (pumpDrainRate <= 0.0) {
                return;
            }
            Collection<PumpRegistry.PumpEntry> pumps = PumpRegistry.getPumps(shipId);
            if (pumps.isEmpty()) {
                return;
            }
            for (PumpRegistry.PumpEntry pump : pumps) {
                if (pump == null || !pump.enabled() || pump.pos() == null) {
                    continue;
                }
                if (pump.waterFraction() < pumpThreshold) {
                    continue;
                }
                int idx = gridSpec.cellIndexFromShipPos(pump.pos());
                if (idx < 0) {
                    continue;
                }
                // The drain grows with the pump's own water fraction and cannot take a cell below
                // 0.
                double drain = pumpDrainRate * pump.waterFraction();
                water[idx] = Math.max(0.0, water[idx] - drain);
            }
        }

        /**
         * Sets floodLevel to the mean fill over all cells, dry ones included, and the centroid to
         * the fill-weighted mean of world-space cell centres.
         */
        private void updateFloodStats(LoadedServerShip ship, GridSpec gridSpec) {
            int cellCount = gridSpec.cellCount();
            if (cellCount <= 0) {
                floodLevel = 0.0;
                centroid.zero();
                return;
            }

            double sum = 0.0;
            double centroidWeight = 0.0;
            centroid.zero();
            for (int y = 0; y < gridSpec.cellsY; y++) {
                for (int x = 0; x < gridSpec.cellsX; x++) {
                    for (int z = 0; z < gridSpec.cellsZ; z++) {
                        int idx = gridSpec.index(x, y, z);
                        double w = water[idx];
                        if (w <= 0.0) {
                            continue;
                        }
                        sum += w;
                        Vector3d worldCenter = gridSpec.cellCenterWorld(ship, x, y, z);
                        // mul changes worldCenter in place; that is harmless here because
                        // cellCenterWorld returns a new vector on every call.
                        centroid.add(worldCenter.mul(w));
                        centroidWeight += w;
                    }
                }
            }
            if (centroidWeight > 0.0) {
                centroid.div(centroidWeight);
            } else {
                centroid.zero();
            }
            // A ship with 8 cells of which two are full and one is half full gets a flood level of
            // 2.5 / 8 = 0.3125.
            floodLevel = sum / cellCount;
        }
    }

    /**
     * Axis-aligned grid of equal cubic cells in ship space, anchored at the ship box's minimum
     * corner.
     */
    private static final class GridSpec {
        private final int cellsX;
        private final int cellsY;
        private final int cellsZ;
        private final double cellSize;
        private final double minX;
        private final double minY;
        private final double minZ;

        private GridSpec(int cellsX, int cellsY, int cellsZ, double cellSize, double minX, double minY, double minZ) {
            this.cellsX = cellsX;
            this.cellsY = cellsY;
            this.cellsZ = cellsZ;
            this.cellSize = cellSize;
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
        }

        /**
         * Turns the ship box into cell counts, growing cells when needed so that no axis needs
         * more than maxCells. An axis from 0 to 63 is 64 blocks long, so with size 4 and cap 8 the
         * cells grow to 8 and there are 8 of them; an axis from 0 to 9 keeps size 4 and gets
         * ceil(10 / 4) = 3 cells.
         */
        private static GridSpec fromAabb(AABBic aabb, double cellSize, int maxCells) {
            // The +1 counts the last block, since the box bounds are inclusive integers.
            double sizeX = Math.max(1.0, aabb.maxX() - aabb.minX() + 1.0);
            double sizeY = Math.max(1.0, aabb.maxY() - aabb.minY() + 1.0);
            double sizeZ = Math.max(1.0, aabb.maxZ() - aabb.minZ() + 1.0);
            // A hull longer than maxCells cells on some axis gets larger cells, so the grid still
            // covers all of it.
            cellSize = Math.max(cellSize, Math.max(sizeX, Math.max(sizeY, sizeZ)) / maxCells);
            int cellsX = clampCells((int) Math.ceil(sizeX / cellSize), maxCells);
            int cellsY = clampCells((int) Math.ceil(sizeY / cellSize), maxCells);
            int cellsZ = clampCells((int) Math.ceil(sizeZ / cellSize), maxCells);
            // clampCells already keeps each count at 1 or more, so this check only catches counts
            // outside its range.
            if (cellsX <= 0 || cellsY <= 0 || cellsZ <= 0) {
                return null;
            }
            return new GridSpec(cellsX, cellsY, cellsZ, cellSize, aabb.minX(), aabb.minY(), aabb.minZ());
        }

        /**
         * Compares every field, cell size and origin included, so moving the ship box's corner
         * also rebuilds the grid and resets the water.
         */
        private boolean matches(GridSpec other) {
            return other != null
                    && cellsX == other.cellsX
                    && cellsY == other.cellsY
                    && cellsZ == other.cellsZ
                    && Double.compare(cellSize, other.cellSize) == 0
                    && Double.compare(minX, other.minX) == 0
                    && Double.compare(minY, other.minY) == 0
                    && Double.compare(minZ, other.minZ) == 0;
        }

        private int cellCount() {
            return cellsX * cellsY * cellsZ;
        }

        // Cells are stored Y-major, then X, then Z
        private int index(int x, int y, int z) {
            return (y * cellsX * cellsZ) + (x * cellsZ) + z;
        }

        /**
         * Returns null for coordinates outside the grid; the bounds are in ship space, with the
         * maximum one cell size past the minimum.
         */
        private CellBounds getCellBounds(int x, int y, int z) {
            if (x < 0 || y < 0 || z < 0 || x >= cellsX || y >= cellsY || z >= cellsZ) {
                return null;
            }
            double minX = this.minX + x * cellSize;
            double minY = this.minY + y * cellSize;
            double minZ = this.minZ + z * cellSize;
            return new CellBounds(minX, minY, minZ, minX + cellSize, minY + cellSize, minZ + cellSize);
        }

        /**
         * Returns a new vector each call; callers may change it freely.
         */
        private Vector3d cellCenterWorld(LoadedServerShip ship, int x, int y, int z) {
            double cx = minX + (x + 0.5) * cellSize;
            double cy = minY + (y + 0.5) * cellSize;
            double cz = minZ + (z + 0.5) * cellSize;
            return VSGameUtilsKt.toWorldCoordinates(ship, cx, cy, cz, new Vector3d());
        }

        /**
         * Reverses index: with 3 cells in X and 4 in Z, index 17 decodes to z = 1, x = 1, y = 1.
         * It returns −1 when the step in the given direction leaves the grid.
         */
        private int neighborIndex(int idx, Direction dir) {
            int z = idx % cellsZ;
            int x = (idx / cellsZ) % cellsX;
            int y = idx / (cellsX * cellsZ);
            int nx = x + dir.m_122429_();
            int ny = y + dir.m_122430_();
            int nz = z + dir.m_122431_();
            if (nx < 0 || ny < 0 || nz < 0 || nx >= cellsX || ny >= cellsY || nz >= cellsZ) {
                return -1;
            }
            return index(nx, ny, nz);
        }

        private int cellIndexFromShipPos(BlockPos pos) {
            // Pumps and doors are registered by their own positions, which on a ship are shipyard
            // positions and so already in ship space. The block centre is used so a block maps to
            // exactly one cell.
            Vector3d shipPos = new Vector3d(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
            // Floor division maps the block centre to its cell; positions below the origin or past
            // the last cell return −1.
            int x = (int) Math.floor((shipPos.x() - minX) / cellSize);
            int y = (int) Math.floor((shipPos.y() - minY) / cellSize);
            int z = (int) Math.floor((shipPos.z() - minZ) / cellSize);
            if (x < 0 || y < 0 || z < 0 || x >= cellsX || y >= cellsY || z >= cellsZ) {
                return -1;
            }
            return index(x, y, z);
        }

        /**
         * Keeps a count between 1 and max.
         */
        private static int clampCells(int value, int max) {
            return Math.max(1, Math.min(value, max));
        }
    }

    /**
     * Ship-space box of one grid cell, as built by getCellBounds.
     */
    private static final class CellBounds {
        private final double minX;
        private final double minY;
        private final double minZ;
        private final double maxX;
        private final double maxY;
        private final double maxZ;

        private CellBounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
            this.minX = minX;
            this.minY = minY;
            this.minZ = minZ;
            this.maxX = maxX;
            this.maxY = maxY;
            this.maxZ = maxZ;
        }
    }

    /**
     * Marks the grid faces that closed doors cover. The array is rebuilt on every call, so opening
     * a door frees its face on the next spread.
     */
    private static boolean[] buildBlockedEdges(long shipId, LoadedServerShip ship, GridSpec gridSpec) {
        int cellCount = gridSpec.cellCount();
        // Six face flags per cell, in the order given by directionIndex
        boolean[] blocked = new boolean[cellCount * 6];
        Collection<BulkheadDoorRegistry.DoorEntry> doors = BulkheadDoorRegistry.getDoors(shipId);
        if (doors.isEmpty()) {
            return blocked;
        }
        for (BulkheadDoorRegistry.DoorEntry door : doors) {
            if (door == null || door.open()) {
                continue;
            }
            // A closed door outside the grid, or facing past its edge, blocks nothing.
            int idx = gridSpec.cellIndexFromShipPos(door.pos());
            if (idx < 0) {
                continue;
            }
            Direction dir = door.facing();
            int neighbor = gridSpec.neighborIndex(idx, dir);
            if (neighbor < 0) {
                continue;
            }
            // Both cells of the pair get a face flag, so applySpreadPair finds the edge closed
            // whichever side it checks.
            setBlocked(blocked, idx, dir);
            setBlocked(blocked, neighbor, dir.m_122424_());
        }
        return blocked;
    }

    /**
     * Sets the flag for one face of one cell, at slot cellIndex × 6 plus the face index.
     */
    private static void setBlocked(boolean[] blocked, int cellIndex, Direction direction) {
        int dirIndex = directionIndex(direction);
        if (dirIndex < 0) {
            return;
        }
        int base = cellIndex * 6;
        blocked[base + dirIndex] = true;
    }

    /**
     * A negative face index never counts as blocked.
     */
    private static boolean isBlocked(boolean[] blocked, int cellIndex, int dirIndex) {
        if (dirIndex < 0) {
            return false;
        }
        int base = cellIndex * 6;
        return blocked[base + dirIndex];
    }

    /**
     * Gives each face a slot from 0 to 5 in the blocked array; the pairs sit at even and odd
     * slots, so dirOffset ^ 1 swaps one face for the other in its pair.
     */
    private static int directionIndex(Direction direction) {
        return switch (direction) {
            case EAST -> 0;
            case WEST -> 1;
            case UP -> 2;
            case DOWN -> 3;
            case SOUTH -> 4;
            case NORTH -> 5;
        };
    }
}
