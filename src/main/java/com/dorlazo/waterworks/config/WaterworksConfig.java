/*
 * Builds the mod's Forge config spec as a run of static steps that Java executes in source order:
 * static blocks push and pop named sections between the field initializers, so each value is filed
 * under the section most recently pushed, and the final field builds the spec from the finished
 * builder. Each public field is a handle whose current value other code reads at runtime;
 * defineInRange gives the default, then the lowest and highest allowed value. There are six
 * sections, each opened and closed once.
 */
package com.dorlazo.waterworks.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The common config (vs_waterworks-common.toml). Every value read by the flooding, drag, pump,
 * bulkhead and helm code lives here, grouped by the section it lands in.
 */
public final class WaterworksConfig {
    /**
     * Values are defined in field order, and each push must be closed by a pop before SPEC is
     * built, so the builder must stay the first field and SPEC the last.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    static {
        // Every define from here until the next pop goes into the flooding table of the file.
        BUILDER.push("flooding");
    }

    public static final ForgeConfigSpec.BooleanValue FLOODING_ENABLED = BUILDER
            .comment("Lets ships take on water, lose buoyancy and sink.")
            .define("floodingEnabled", true);
    /**
     * By its description, with the default 0.1 a gap of 1.0 shrinks to 0.9 after one tick and to
     * about 0.81 after two; 0 never fills and 1 closes the gap in a single tick.
     */
    public static final ForgeConfigSpec.DoubleValue FLOOD_RISE_RATE = BUILDER
            .comment("Fraction of the gap to the water sampled outside that a filling cell closes each tick.")
            .defineInRange("floodRiseRate", 0.1, 0.0, 1.0);
    /**
     * The default is half the rise rate, so by default a cell drains about half as fast as it
     * fills.
     */
    public static final ForgeConfigSpec.DoubleValue FLOOD_FALL_RATE = BUILDER
            .comment("Fraction of the gap to the water sampled outside that a draining cell closes each tick.")
            .defineInRange("floodFallRate", 0.05, 0.0, 1.0);
    /**
     * By its description, the default 0.6 leaves a fully flooded ship 0.4 of its buoyancy.
     */
    public static final ForgeConfigSpec.DoubleValue FLOOD_BUOYANCY_LOSS = BUILDER
            .comment("Share of the ship's buoyancy lost when it is fully flooded.")
            .defineInRange("floodBuoyancyLoss", 0.6, 0.0, 1.0);
    public static final ForgeConfigSpec.DoubleValue FLOOD_BUOYANCY_MIN = BUILDER
            .comment("Lowest buoyant factor flooding can bring a ship down to.")
            .defineInRange("floodBuoyancyMin", 0.2, 0.0, 1.0);
    public static final ForgeConfigSpec.DoubleValue FLOOD_LIQUID_OVERLAP_THRESHOLD = BUILDER
            .comment("Liquid overlap the hull needs before a dry ship starts to flood.")
            .defineInRange("floodLiquidOverlapThreshold", 0.1, 0.0, 1.0);
    /**
     * By its description, a ship of mass 2000 fully flooded gets an extra downward force of 0.5 ×
     * 2000 = 1000 at the default.
     */
    public static final ForgeConfigSpec.DoubleValue FLOOD_EXTRA_WEIGHT_MULTIPLIER = BUILDER
            .comment("Downward force from water aboard, as a share of ship mass at full flooding.")
            .defineInRange("floodExtraWeightMultiplier", 0.5, 0.0, 10.0);

    static {
        // Without this pop the compartments table would nest inside flooding and every key below
        // would move.
        BUILDER.pop();
        BUILDER.push("compartments");
    }

    /**
     * By its description, 16 cells of 4 blocks cover 64 blocks along an axis; a longer hull gets
     * cells larger than this.
     */
    public static final ForgeConfigSpec.DoubleValue COMPARTMENT_CELL_SIZE = BUILDER
            .comment("Edge length in blocks of one flooding cell inside the hull; larger where the hull is longer than the most cells allow.")
            .defineInRange("compartmentCellSize", 4.0, 1.0, 64.0);
    public static final ForgeConfigSpec.IntValue COMPARTMENT_MAX_CELLS = BUILDER
            .comment("Most flooding cells along each axis of a ship.")
            .defineInRange("compartmentMaxCells", 16, 1, 64);
    /**
     * Together with the layers below, a cell takes grid × grid × layers samples: 3 × 3 × 2 = 18 by
     * default, 8 × 8 × 8 = 512 at most.
     */
    public static final ForgeConfigSpec.IntValue COMPARTMENT_SAMPLE_GRID = BUILDER
            .comment("Water sample points per horizontal axis of each cell.")
            .defineInRange("compartmentSampleGrid", 3, 1, 8);
    public static final ForgeConfigSpec.IntValue COMPARTMENT_SAMPLE_LAYERS = BUILDER
            .comment("Water sample layers per cell, from its bottom to its top.")
            .defineInRange("compartmentSampleLayers", 2, 1, 8);
    /**
     * By its description, neighbours at 0.8 and 0.4 differ by 0.4, so 0.1 moves between them in
     * one tick at the default.
     */
    public static final ForgeConfigSpec.DoubleValue COMPARTMENT_SPREAD_RATE = BUILDER
            .comment("Fraction of the level difference that flows between open neighbour cells each tick.")
            .defineInRange("compartmentSpreadRate", 0.25, 0.0, 1.0);

    static {
        BUILDER.pop();
        BUILDER.push("pumps");
    }

    /**
     * By its description, a pump seeing a water fraction of 0.5 removes 0.05 × 0.5 = 0.025 per
     * tick.
     */
    public static final ForgeConfigSpec.DoubleValue PUMP_DRAIN_RATE = BUILDER
            .comment("Water an active bilge pump removes from its cell each tick, times the water fraction it sees.")
            .defineInRange("pumpDrainRate", 0.05, 0.0, 1.0);
    /**
     * At the default a pump stays idle until at least 5 percent of the sampled box holds water.
     */
    public static final ForgeConfigSpec.DoubleValue PUMP_ACTIVE_THRESHOLD = BUILDER
            .comment("Water fraction around a pump at which it starts pumping.")
            .defineInRange("pumpActiveThreshold", 0.05, 0.0, 1.0);
    /**
     * The radius is a half-width, so the default 1.5 gives a box 3 blocks across.
     */
    public static final ForgeConfigSpec.DoubleValue PUMP_SAMPLE_RADIUS = BUILDER
            .comment("Radius in blocks of the box a pump checks for water.")
            .defineInRange("pumpSampleRadius", 1.5, 0.5, 8.0);
    /**
     * As with cells, a pump takes grid × grid × layers samples, 18 at the defaults.
     */
    public static final ForgeConfigSpec.IntValue PUMP_SAMPLE_GRID = BUILDER
            .comment("Water sample points per horizontal axis around a pump.")
            .defineInRange("pumpSampleGrid", 3, 1, 8);
    public static final ForgeConfigSpec.IntValue PUMP_SAMPLE_LAYERS = BUILDER
            .comment("Water sample layers around a pump.")
            .defineInRange("pumpSampleLayers", 2, 1, 8);

    static {
        BUILDER.pop();
        BUILDER.push("bulkheads");
    }

    /**
     * Values between 0 and 1 only slow flooding; the default 0.8 slows it without stopping it.
     */
    public static final ForgeConfigSpec.DoubleValue BULKHEAD_FLOOD_RISE_DAMPING = BUILDER
            .comment("How much closed bulkhead doors slow flooding; 1 stops it when all are closed.")
            .defineInRange("bulkheadFloodRiseDamping", 0.8, 0.0, 1.0);
    /**
     * The upper bound of 72000 ticks is one hour at 20 ticks per second.
     */
    public static final ForgeConfigSpec.IntValue BULKHEAD_AUTOCLOSE_TICKS = BUILDER
            .comment("Ticks before an opened bulkhead door closes itself; 0 turns this off.")
            .defineInRange("bulkheadAutocloseTicks", 100, 0, 72000);

    static {
        BUILDER.pop();
        BUILDER.push("drag");
    }

    public static final ForgeConfigSpec.DoubleValue WATER_DRAG_MULTIPLIER = BUILDER
            .comment("Drag against the ship's motion through water, per face area and speed squared.")
            .defineInRange("waterDragMultiplier", 0.02, 0.0, 10.0);
    public static final ForgeConfigSpec.DoubleValue LAUNCH_DRAG_MULTIPLIER = BUILDER
            .comment("Extra drag added for a short time after a ship starts moving.")
            .defineInRange("launchDragMultiplier", 0.05, 0.0, 10.0);
    public static final ForgeConfigSpec.IntValue LAUNCH_DRAG_TICKS = BUILDER
            .comment("Ticks the launch drag lasts after a ship starts moving.")
            .defineInRange("launchDragTicks", 40, 0, 1200);
    /**
     * A ship at or below this speed does not count as moving, so launch drag is not started.
     */
    public static final ForgeConfigSpec.DoubleValue LAUNCH_SPEED_THRESHOLD = BUILDER
            .comment("Speed in m/s above which a ship counts as moving for launch drag.")
            .defineInRange("launchSpeedThreshold", 0.5, 0.0, 100.0);
    public static final ForgeConfigSpec.DoubleValue LATERAL_DRAG_MULTIPLIER = BUILDER
            .comment("Drag against sideways slip, per side area and slip speed squared.")
            .defineInRange("lateralDragMultiplier", 0.05, 0.0, 10.0);
    public static final ForgeConfigSpec.DoubleValue HEAVE_DRAG_MULTIPLIER = BUILDER
            .comment("Drag against vertical motion, per footprint area and vertical speed squared.")
            .defineInRange("heaveDragMultiplier", 0.05, 0.0, 10.0);
    public static final ForgeConfigSpec.DoubleValue HEAVE_LINEAR_DAMPING_MULTIPLIER = BUILDER
            .comment("Damping of slow bobbing, per footprint area and vertical speed.")
            .defineInRange("heaveLinearDampingMultiplier", 0.02, 0.0, 10.0);
    public static final ForgeConfigSpec.DoubleValue MASS_DRAG_MULTIPLIER = BUILDER
            .comment("Drag scale gained per unit of ship mass, so heavy ships feel the water more.")
            .defineInRange("massDragMultiplier", 0.001, 0.0, 1.0);
    /**
     * By its description, any setting from 0 to 1 leaves the mass scale uncapped.
     */
    public static final ForgeConfigSpec.DoubleValue MASS_DRAG_MAX_SCALE = BUILDER
            .comment("Cap on the mass drag scale; 1 or less means no cap.")
            .defineInRange("massDragMaxScale", 20.0, 0.0, 1000.0);
    public static final ForgeConfigSpec.DoubleValue ROTATION_DAMPING_STRENGTH = BUILDER
            .comment("Damping against any spin of the ship in water.")
            .defineInRange("rotationDampingStrength", 0.05, 0.0, 100.0);
    public static final ForgeConfigSpec.DoubleValue TURN_DAMPING_STRENGTH = BUILDER
            .comment("Damping against yaw, growing with side area and forward speed.")
            .defineInRange("turnDampingStrength", 0.01, 0.0, 100.0);
    public static final ForgeConfigSpec.DoubleValue TURN_DAMPING_MIN_SPEED = BUILDER
            .comment("Forward speed assumed at least for turn damping, so slow ships still resist yaw.")
            .defineInRange("turnDampingMinSpeed", 0.5, 0.0, 100.0);
    /**
     * The exponent is at least 1, so damping never grows slower than speed; at the default 2 the
     * minimum speed 0.5 counts as 0.25, and a ship at 2 m/s as 4.
     */
    public static final ForgeConfigSpec.DoubleValue TURN_DAMPING_SPEED_EXPONENT = BUILDER
            .comment("Power of forward speed that turn damping grows with.")
            .defineInRange("turnDampingSpeedExponent", 2.0, 1.0, 4.0);
    public static final ForgeConfigSpec.DoubleValue PITCH_ROLL_DAMPING_STRENGTH = BUILDER
            .comment("Damping against pitching and rolling.")
            .defineInRange("pitchRollDampingStrength", 0.1, 0.0, 100.0);
    public static final ForgeConfigSpec.DoubleValue UPRIGHT_STABILIZER_STRENGTH = BUILDER
            .comment("Torque that turns a tilted ship back upright.")
            .defineInRange("uprightStabilizerStrength", 0.2, 0.0, 100.0);
    /**
     * By its description, at the defaults the total damping against spin is 0.05 + 0.05 = 0.1.
     */
    public static final ForgeConfigSpec.DoubleValue GYRO_STABILIZER_STRENGTH = BUILDER
            .comment("Extra damping against any spin, added to rotation damping.")
            .defineInRange("gyroStabilizerStrength", 0.05, 0.0, 100.0);

    static {
        BUILDER.pop();
        BUILDER.push("helm");
    }

    /**
     * By its description, the default 2.0 doubles rotation damping, from 0.05 to 0.1, while assist
     * is on.
     */
    public static final ForgeConfigSpec.DoubleValue HELM_ASSIST_MULTIPLIER = BUILDER
            .comment("Factor on the ship's rotation damping while any helm aboard has assist on.")
            .defineInRange("helmAssistMultiplier", 2.0, 0.0, 10.0);
    public static final ForgeConfigSpec.DoubleValue FLOOD_ALARM_THRESHOLD = BUILDER
            .comment("Flood fraction at which the helm shows the flood alarm.")
            .defineInRange("floodAlarmThreshold", 0.25, 0.0, 1.0);

    static {
        // This closes the helm table and brings the count to six pushes and six pops.
        BUILDER.pop();
    }

    /**
     * As the last static initializer, this runs after every define above, so the spec holds all of
     * them.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * The class holds only static handles and is never instantiated.
     */
    private WaterworksConfig() {}
}
