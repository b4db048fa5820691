/*
 * Each physics tick, this code replaces Valkyrie Skies' built-in fluid drag on ships with custom
 * water forces. onPhysTick walks the loaded ships of the tick's dimension and keeps one
 * FrontOnlyDragInducer per ship id in a concurrent map, so each ship's smoothing and launch state
 * last across ticks. Each inducer samples water contact and eases it into a 0..1 water factor. It
 * then turns fluid drag off when the ship is out of water, or turns the built-in drag back on when
 * every custom term is zero. Otherwise it applies drag, lateral, heave and rotational forces,
 * scaled by mass and by the water factor. applyWaterDragOverride must be called to register the
 * listener, and calls after the first return early.
 */
package com.dorlazo.waterworks;

import com.dorlazo.waterworks.config.WaterworksConfig;
import com.dorlazo.waterworks.helm.HelmAssistRegistry;

import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.primitives.AABBdc;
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

public final class WaterDragTuner {
    /**
     * Speed floor, in the units of ship velocity. Below it, drag, lateral and heave terms are
     * skipped, and it also floors the launch threshold.
     */
    private static final double MIN_SPEED = 0.01;
    /**
     * Squared angular speed below which velocity-opposing torque is skipped. The same constant is
     * the minimum tilt error for the upright torque.
     */
    private static final double MIN_ANGULAR_SPEED_SQUARED = 1.0e-6;
    /**
     * Contact at or below 0.15 gives a target water factor of 0, and contact at or above 0.6 gives
     * 1, smoothstepped in between.
     */
    private static final double WATER_CONTACT_MIN = 0.15;
    private static final double WATER_CONTACT_MAX = 0.6;
    /**
     * These are the fractions of the gap to the target closed each tick. Rising is faster than
     * falling, so a ship picks up water forces sooner on entering water than it loses them on
     * leaving.
     */
    private static final double WATER_CONTACT_RISE_RATE = 0.35;
    private static final double WATER_CONTACT_FALL_RATE = 0.2;
    /**
     * Samples per axis in each layer, so 9 points per layer. The value must stay at least 2,
     * because the sample spacing divides by GRID - 1.
     */
    private static final int WATER_SAMPLE_GRID = 3;
    private static final double WATER_SAMPLE_Y_OFFSET = 0.1;
    private static final double WATER_SAMPLE_MAX_OFFSET = 1.0;

    /**
     * One inducer per ship id, created lazily on the first tick the ship is seen. The entry keeps
     * that ship's smoothing and launch state between ticks.
     */
    private static final ConcurrentHashMap<Long, FrontOnlyDragInducer> INDUCERS = new ConcurrentHashMap<>();
    /**
     * Volatile, so a check on another thread sees the flag once it has been set.
     */
    private static volatile boolean registered;

    private WaterDragTuner() { }

    public static void applyWaterDragOverride() {
        if (registered) {
            return;
        }

        // The flag is set only after subscribing, so later calls see true only once the listener
        // exists.
        ValkyrienSkiesMod.getApi().getPhysTickEvent().on(WaterDragTuner::onPhysTick);
        registered = true;
        VSWaterworks.LOGGER.info("Front-only water drag enabled for VS ships.");
    }

    /**
     * Runs once per physics tick. It returns quietly while the server or the ship world is not
     * available yet.
     */
    private static void onPhysTick(PhysTickEvent event, RegisteredListener listener) {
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

        // Only ships claimed in this physics level's dimension are handled. A null dimension skips
        // every ship.
        String dimensionId = physLevel.getDimension();
        for (LoadedServerShip ship : shipWorld.getLoadedShips()) {
            if (ship == null) {
                continue;
            }
            if (dimensionId == null) {
                continue;
            }
            if (!dimensionId.equals(ship.getChunkClaimDimension())) {
                continue;
            }

            // The loaded ship supplies velocity, transform and bounds, and the physics-side body
            // receives the forces, so both must exist.
            PhysShip physShip = physLevel.getShipById(ship.getId());
            if (physShip == null) {
                continue;
            }

            // computeIfAbsent hands back the same inducer on every tick for a given id.
            FrontOnlyDragInducer inducer = INDUCERS.computeIfAbsent(ship.getId(), id -> new FrontOnlyDragInducer());
            inducer.applyForces(ship, physShip);
        }
    }

    /**
     * Per-ship state. waterFactor starts at 0, so a newly seen ship ramps its water forces in
     * rather than getting them at full strength.
     */
    private static final class FrontOnlyDragInducer {
        private boolean wasMoving;
        private int launchTicksRemaining;
        private double waterFactor;

        private void applyForces(LoadedServerShip ship, PhysShip physShip) {
            if (ship == null || physShip == null) {
                return;
            }

            // The contact fraction is eased into waterFactor instead of being used directly, which
            // keeps forces from jumping as sample points cross the waterline.
            double waterContact = getWaterContactFraction(ship);
            waterFactor = updateWaterFactor(waterFactor, waterContact);
            // Fully out of water, the built-in fluid drag is also off, so no water drag of either
            // kind acts. Clearing the launch timer means re-entering water starts a fresh launch
            // window.
            if (waterFactor <= 0.0) {
                resetLaunchState();
                if (physShip.getDoFluidDrag()) {
                    physShip.setDoFluidDrag(false);
                }
                return;
            }

            // Config values are read on every call rather than cached in the inducer.
            double dragCoefficient = WaterworksConfig.WATER_DRAG_MULTIPLIER.get();
            double launchDragCoefficient = WaterworksConfig.LAUNCH_DRAG_MULTIPLIER.get();
            double lateralDragCoefficient = WaterworksConfig.LATERAL_DRAG_MULTIPLIER.get();
            double heaveDragCoefficient = WaterworksConfig.HEAVE_DRAG_MULTIPLIER.get();
            double heaveLinearDamping = WaterworksConfig.HEAVE_LINEAR_DAMPING_MULTIPLIER.get();
            // The helm assist scale multiplies only the five rotational strengths below. The
            // linear drag and heave terms stay as configured.
            double assistScale = HelmAssistRegistry.getAssistScale(
                ship.getId(),
                WaterworksConfig.HELM_ASSIST_MULTIPLIER.get()
            );
            double rotationDampingStrength = WaterworksConfig.ROTATION_DAMPING_STRENGTH.get() * assistScale;
            double turnDampingStrength = WaterworksConfig.TURN_DAMPING_STRENGTH.get() * assistScale;
            double pitchRollDampingStrength = WaterworksConfig.PITCH_ROLL_DAMPING_STRENGTH.get() * assistScale;
            double uprightStabilizerStrength = WaterworksConfig.UPRIGHT_STABILIZER_STRENGTH.get() * assistScale;
            double gyroStrength = WaterworksConfig.GYRO_STABILIZER_STRENGTH.get() * assistScale;

            // With every custom term disabled, fall back to the built-in fluid drag.
            boolean customDragEnabled = dragCoefficient > 0.0
                || launchDragCoefficient > 0.0
                || lateralDragCoefficient > 0.0
                || heaveDragCoefficient > 0.0
                || heaveLinearDamping > 0.0
                || rotationDampingStrength > 0.0
                || turnDampingStrength > 0.0
                || pitchRollDampingStrength > 0.0
                || uprightStabilizerStrength > 0.0
                || gyroStrength > 0.0;
            if (!customDragEnabled) {
                if (!physShip.getDoFluidDrag()) {
                    physShip.setDoFluidDrag(true);
                }
                return;
            }

            // The built-in drag is switched off before the custom terms are applied, so the two
            // don't stack.
            if (physShip.getDoFluidDrag()) {
                physShip.setDoFluidDrag(false);
            }

            applyWaterForces(
                ship,
                physShip,
                waterFactor,
                dragCoefficient,
                launchDragCoefficient,
                lateralDragCoefficient,
                heaveDragCoefficient,
                heaveLinearDamping,
                rotationDampingStrength,
                turnDampingStrength,
                pitchRollDampingStrength,
                uprightStabilizerStrength,
                gyroStrength
            );
        }

        private void applyWaterForces(
            LoadedServerShip ship,
            PhysShip physShip,
            double waterScale,
            double dragCoefficient,
            double launchDragCoefficient,
            double lateralDragCoefficient,
            double heaveDragCoefficient,
            double heaveLinearDamping,
            double rotationDampingStrength,
            double turnDampingStrength,
            double pitchRollDampingStrength,
            double uprightStabilizerStrength,
            double gyroStrength
        ) {
            Vector3dc velocity = ship.getVelocity();
            ShipTransform transform = ship.getTransform();
            AABBic shipAabb = ship.getShipAABB();
            // Every force and torque below is multiplied by this value. For example, a mass scale
            // of 3 at water factor 0.5 gives 1.5.
            double massScale = getMassScale(ship) * waterScale;
            double forwardSpeedAbs = 0.0;
            double sideArea = 0.0;

            // With velocity, transform or bounds missing, only the rotational terms run. Side area
            // and forward speed are 0, so turn damping stays off, and the upright and pitch/roll
            // terms also need the transform.
            if (velocity == null || transform == null || shipAabb == null) {
                resetLaunchState();
                applyRotationDamping(
                    ship,
                    physShip,
                    transform,
                    massScale,
                    sideArea,
                    forwardSpeedAbs,
                    rotationDampingStrength,
                    turnDampingStrength,
                    pitchRollDampingStrength,
                    uprightStabilizerStrength,
                    gyroStrength
                );
                return;
            }

            double speed = velocity.length();
            // This is called every tick with the current speed, so the launch countdown advances
            // even when the launch coefficient is zero.
            boolean launchActive = updateLaunchState(speed);

            // Adding 1 makes a one-block extent count as size 1, and the max keeps every size at
            // least 1, so no area is ever zero. For example, min 0 and max 4 give 5.
            double sizeX = Math.max(1.0, shipAabb.maxX() - shipAabb.minX() + 1.0);
            double sizeY = Math.max(1.0, shipAabb.maxY() - shipAabb.minY() + 1.0);
            double sizeZ = Math.max(1.0, shipAabb.maxZ() - shipAabb.minZ() + 1.0);
            // The longer horizontal axis is treated as the ship's forward direction.
            boolean forwardIsZ = sizeZ >= sizeX;
            // For a hull with X, Y, Z sizes of 5, 3 and 12, forward is Z, the side area is 12 × 3
            // = 36 and the heave area is 5 × 12 = 60.
            sideArea = (forwardIsZ ? sizeZ : sizeX) * sizeY;
            double heaveArea = sizeX * sizeZ;

            // Velocity is rotated into ship space so that its forward and side components line up
            // with the AABB axes.
            Vector3d velocityShip = transform.transformDirectionNoScalingFromWorldToShip(velocity, new Vector3d());
            double shipSpeed = velocityShip.length();
            if (shipSpeed >= MIN_SPEED) {
                double forwardSpeed = forwardIsZ ? velocityShip.z : velocityShip.x;
                double sideSpeed = forwardIsZ ? velocityShip.x : velocityShip.z;
                forwardSpeedAbs = Math.abs(forwardSpeed);

                // After this division velocityShip is a unit direction. projectedArea then blends
                // the three face areas by how much the motion points along each axis; moving
                // straight along Z gives areaZ = sizeX × sizeY.
                velocityShip.div(shipSpeed);
                double areaX = sizeY * sizeZ;
                double areaY = sizeX * sizeZ;
                double areaZ = sizeX * sizeY;
                double projectedArea =
                    Math.abs(velocityShip.x) * areaX
                    + Math.abs(velocityShip.y) * areaY
                    + Math.abs(velocityShip.z) * areaZ;
                if (projectedArea > 0.0) {
                    double effectiveDragCoefficient =
                        dragCoefficient + (launchActive ? launchDragCoefficient : 0.0);
                    if (effectiveDragCoefficient > 0.0) {
                        // Quadratic drag acts opposite the world velocity: coefficient × projected
                        // area × speed² × massScale. The rotation keeps lengths, so world speed
                        // and ship-space speed agree, and speed is at least MIN_SPEED here, so
                        // normalize is not given a zero vector.
                        double dragMagnitude = effectiveDragCoefficient * projectedArea * speed * speed * massScale;
                        Vector3d dragForce = new Vector3d(velocity).normalize().mul(-dragMagnitude);
                        physShip.applyInvariantForce(dragForce);
                    }
                }

                double sideSpeedAbs = Math.abs(sideSpeed);
                // Extra quadratic drag acts against sideways slip only. It is built along the
                // ship's side axis and then rotated to world space. Example: side speed -2,
                // coefficient 0.1, side area 36 and massScale 1 give 0.1 × 36 × 4 = 14.4, pushing
                // toward +side.
                if (lateralDragCoefficient > 0.0 && sideSpeedAbs > MIN_SPEED) {
                    double sideSign = Math.signum(sideSpeed);
                    if (sideSign != 0.0) {
                        double lateralMagnitude = lateralDragCoefficient * sideArea * sideSpeedAbs * sideSpeedAbs * massScale;
                        Vector3d lateralForceShip = new Vector3d();
                        if (forwardIsZ) {
                            lateralForceShip.x = -sideSign * lateralMagnitude;
                        } else {
                            lateralForceShip.z = -sideSign * lateralMagnitude;
                        }
                        Vector3d lateralForceWorld = transform.transformDirectionNoScalingFromShipToWorld(
                            lateralForceShip,
                            new Vector3d()
                        );
                        physShip.applyInvariantForce(lateralForceWorld);
                    }
                }
            }

            // Vertical damping acts along world Y whatever the ship's tilt, using the horizontal
            // footprint, and its quadratic and linear parts add. Example: heave area 60, rising at
            // 0.5, with coefficients 0.2 and 0.1, gives 3 + 3 = 6 before massScale, pushing down.
            if (heaveDragCoefficient > 0.0 || heaveLinearDamping > 0.0) {
                double heaveSpeed = velocity.y();
                double heaveSpeedAbs = Math.abs(heaveSpeed);
                if (heaveSpeedAbs > MIN_SPEED) {
                    double heaveMagnitude = 0.0;
                    if (heaveDragCoefficient > 0.0) {
                        heaveMagnitude += heaveDragCoefficient * heaveArea * heaveSpeedAbs * heaveSpeedAbs;
                    }
                    if (heaveLinearDamping > 0.0) {
                        heaveMagnitude += heaveLinearDamping * heaveArea * heaveSpeedAbs;
                    }
                    heaveMagnitude *= massScale;
                    if (heaveMagnitude > 0.0) {
                        Vector3d heaveForceWorld = new Vector3d(
                            0.0,
                            -Math.signum(heaveSpeed) * heaveMagnitude,
                            0.0
                        );
                        physShip.applyInvariantForce(heaveForceWorld);
                    }
                }
            }

            applyRotationDamping(
                ship,
                physShip,
                transform,
                massScale,
                sideArea,
                forwardSpeedAbs,
                rotationDampingStrength,
                turnDampingStrength,
                pitchRollDampingStrength,
                uprightStabilizerStrength,
                gyroStrength
            );
        }

        /**
         * Applies up to four torques, each scaled by massScale: spin damping on all axes, an
         * upright restoring torque, speed-dependent yaw damping and pitch/roll damping.
         */
        private void applyRotationDamping(
            LoadedServerShip ship,
            PhysShip physShip,
            ShipTransform transform,
            double massScale,
            double sideArea,
            double forwardSpeedAbs,
            double rotationDampingStrength,
            double turnDampingStrength,
            double pitchRollDampingStrength,
            double uprightStabilizerStrength,
            double gyroStrength
        ) {
            Vector3dc angularVelocity = ship.getOmega();
            boolean hasAngularVelocity = angularVelocity != null
                && angularVelocity.lengthSquared() >= MIN_ANGULAR_SPEED_SQUARED;

            // Rotation damping and gyro strength act identically here: both feed one torque that
            // is proportional to, and opposes, angular velocity on every axis.
            double totalDamping = rotationDampingStrength + gyroStrength;
            if (totalDamping > 0.0 && hasAngularVelocity) {
                Vector3d torque = new Vector3d(angularVelocity).mul(-totalDamping * massScale);
                physShip.applyInvariantTorque(torque);
            }

            // The cross product of two unit vectors has length equal to the sine of the tilt.
            // Torque therefore grows up to 90 degrees and fades near upright; 30 degrees of tilt
            // gives an error of 0.5. A fully inverted hull also gives an error near zero here.
            if (uprightStabilizerStrength > 0.0 && transform != null) {
                Quaterniondc rotation = transform.getShipToWorldRotation();
                if (rotation != null) {
                    // Torque around the axis that turns the ship's up vector back towards world up.
                    Vector3d shipUp = rotation.transformUnitPositiveY(new Vector3d());
                    Vector3d correctionAxis = shipUp.cross(0.0, 1.0, 0.0, new Vector3d());
                    double error = correctionAxis.length();
                    if (error > MIN_ANGULAR_SPEED_SQUARED) {
                        correctionAxis.div(error);
                        double torqueMagnitude = uprightStabilizerStrength * error * massScale;
                        Vector3d uprightTorque = correctionAxis.mul(torqueMagnitude);
                        physShip.applyInvariantTorque(uprightTorque);
                    }
                }
            }

            // Angular velocity is rotated into ship space once and shared by the yaw and
            // pitch/roll terms. It stays null when neither term needs it.
            Vector3d omegaShip = null;
            if (angularVelocity != null
                && ((turnDampingStrength > 0.0 && sideArea > 0.0) || pitchRollDampingStrength > 0.0)
                && transform != null) {
                omegaShip = transform.transformDirectionNoScalingFromWorldToShip(angularVelocity, new Vector3d());
            }

            // Yaw damping about ship Y scales with forward speed raised to an exponent of at least
            // 1. The configured floor lets a slow ship still resist turning. Example: strength
            // 0.01, side area 36, speed 4, exponent 2, yaw 0.5 and massScale 1 give 0.36 × 16 ×
            // 0.5 = 2.88.
            if (turnDampingStrength > 0.0 && transform != null && sideArea > 0.0 && omegaShip != null) {
                double yawSpeed = omegaShip.y;
                if (Math.abs(yawSpeed) > 0.0) {
                    double minSpeedFactor = Math.max(0.0, WaterworksConfig.TURN_DAMPING_MIN_SPEED.get());
                    double speedFactor = Math.max(minSpeedFactor, forwardSpeedAbs);
                    double speedExponent = Math.max(1.0, WaterworksConfig.TURN_DAMPING_SPEED_EXPONENT.get());
                    double speedScaled = Math.pow(speedFactor, speedExponent);
                    double yawTorqueMag = turnDampingStrength * sideArea * speedScaled * Math.abs(yawSpeed) * massScale;
                    Vector3d yawTorqueShip = new Vector3d(0.0, -Math.signum(yawSpeed) * yawTorqueMag, 0.0);
                    Vector3d yawTorqueWorld = transform.transformDirectionNoScalingFromShipToWorld(
                        yawTorqueShip,
                        new Vector3d()
                    );
                    physShip.applyInvariantTorque(yawTorqueWorld);
                }
            }

            // Ship X spin is damped as roll and Z spin as pitch, whichever axis was chosen as
            // forward. Both share one strength, so the naming does not change the torque.
            if (pitchRollDampingStrength > 0.0 && transform != null && omegaShip != null) {
                double rollSpeed = omegaShip.x;
                double pitchSpeed = omegaShip.z;
                if (Math.abs(rollSpeed) > 0.0 || Math.abs(pitchSpeed) > 0.0) {
                    Vector3d pitchRollTorqueShip = new Vector3d(-rollSpeed, 0.0, -pitchSpeed)
                        .mul(pitchRollDampingStrength * massScale);
                    Vector3d pitchRollTorqueWorld = transform.transformDirectionNoScalingFromShipToWorld(
                        pitchRollTorqueShip,
                        new Vector3d()
                    );
                    physShip.applyInvariantTorque(pitchRollTorqueWorld);
                }
            }
        }

        // Extra drag is active for a limited number of ticks after the ship starts moving.
        private boolean updateLaunchState(double speed) {
            // The threshold is never below MIN_SPEED. The tick count is loaded only on the change
            // from stopped to moving and counts down while the ship stays above the threshold.
            // With 20 ticks configured, the first 20 ticks above the threshold return true and the
            // 21st returns false.
            double threshold = Math.max(MIN_SPEED, WaterworksConfig.LAUNCH_SPEED_THRESHOLD.get());
            if (speed < threshold) {
                resetLaunchState();
                return false;
            }

            if (!wasMoving) {
                launchTicksRemaining = WaterworksConfig.LAUNCH_DRAG_TICKS.get();
            }
            wasMoving = true;

            if (launchTicksRemaining > 0) {
                launchTicksRemaining--;
                return true;
            }

            return false;
        }

        /**
         * Clearing both fields makes the next tick above the threshold reload the full launch
         * count.
         */
        private void resetLaunchState() {
            wasMoving = false;
            launchTicksRemaining = 0;
        }

        // Eases the water factor towards the smoothed contact fraction, rising faster than it falls.
        private double updateWaterFactor(double current, double contactFraction) {
            // Example: from 0 with full contact, the target is 1, giving 0.35 and then 0.5775.
            // Falling from 1 toward 0 gives 0.8, then 0.64, and so on. After about 42 ticks the
            // value drops under 0.0001 and snaps to exactly 0, which lets applyForces reach its
            // out-of-water branch.
            double target = smoothstep(WATER_CONTACT_MIN, WATER_CONTACT_MAX, contactFraction);
            double rate = target > current ? WATER_CONTACT_RISE_RATE : WATER_CONTACT_FALL_RATE;
            current += (target - current) * rate;
            if (current < 0.0001) {
                return 0.0;
            }
            return Math.min(1.0, Math.max(0.0, current));
        }

        /**
         * The scale is mass times the multiplier, at least 1, and capped by MASS_DRAG_MAX_SCALE
         * only when that cap exceeds 1. Example: mass 2000 with multiplier 0.001 gives 2, while
         * mass 10000 gives 10, which a cap of 5 lowers to 5. Missing inertia, or a mass or
         * multiplier at or below zero, gives 1.
         */
        private double getMassScale(LoadedServerShip ship) {
            double mass = 0.0;
            if (ship.getInertiaData() != null) {
                mass = ship.getInertiaData().getMass();
            }

            double multiplier = WaterworksConfig.MASS_DRAG_MULTIPLIER.get();
            double maxScale = WaterworksConfig.MASS_DRAG_MAX_SCALE.get();
            if (!(mass <= 0.0) && !(multiplier <= 0.0)) {
                double scale = Math.max(1.0, mass * multiplier);
                if (maxScale > 1.0) {
                    scale = Math.min(scale, maxScale);
                }
                return scale;
            }

            return 1.0;
        }
    }

    // Samples a grid just below the hull bottom and, if the hull is tall enough, a second one slightly above it.
    private static double getWaterContactFraction(LoadedServerShip ship) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return 0.0;
        }
        String dimensionId = ship.getChunkClaimDimension();
        if (dimensionId == null) {
            return 0.0;
        }
        // Sampling uses the server level for the ship's claim dimension. Any missing piece returns
        // contact 0, which lets the water factor fade out.
        ServerLevel level = VSGameUtilsKt.getLevelFromDimensionId(server, dimensionId);
        if (level == null) {
            return 0.0;
        }

        AABBdc worldAabb = ship.getWorldAABB();
        if (worldAabb == null) {
            return 0.0;
        }

        double minX = worldAabb.minX();
        double maxX = worldAabb.maxX();
        double minY = worldAabb.minY();
        double maxY = worldAabb.maxY();
        double minZ = worldAabb.minZ();
        double maxZ = worldAabb.maxZ();
        double spanX = Math.max(0.0, maxX - minX);
        double spanY = Math.max(0.0, maxY - minY);
        double spanZ = Math.max(0.0, maxZ - minZ);

        // The lower layer sits 0.1 below the hull bottom. The upper layer sits a quarter of the
        // hull height above the bottom, but never more than 1; a hull 2 high gets an offset of
        // 0.5.
        double lowerSampleY = minY - WATER_SAMPLE_Y_OFFSET;
        double upperOffset = Math.min(WATER_SAMPLE_MAX_OFFSET, spanY * 0.25);
        double upperSampleY = minY + upperOffset;
        int layers = (upperSampleY > lowerSampleY + 0.05) ? 2 : 1;

        // The grid includes the AABB edges. With 3 samples per axis the points sit at min, middle
        // and max, so X from 10 to 16 samples 10, 13 and 16. Two layers of 9 give 18 samples, so
        // the fraction moves in steps of 1/18.
        double xStep = spanX / (WATER_SAMPLE_GRID - 1);
        double zStep = spanZ / (WATER_SAMPLE_GRID - 1);
        int hits = 0;
        int total = 0;

        for (int layer = 0; layer < layers; layer++) {
            double y = layer == 0 ? lowerSampleY : upperSampleY;
            for (int xi = 0; xi < WATER_SAMPLE_GRID; xi++) {
                double x = minX + xStep * xi;
                for (int zi = 0; zi < WATER_SAMPLE_GRID; zi++) {
                    double z = minZ + zStep * zi;
                    total++;
                    if (isWaterAt(level, x, y, z)) {
                        hits++;
                    }
                }
            }
        }

        // The total > 0 check keeps the division defined. The result is the share of sample points
        // that found water.
        return total > 0 ? (double) hits / total : 0.0;
    }

    private static boolean isWaterAt(ServerLevel level, double x, double y, double z) {
        BlockPos pos = BlockPos.m_274561_(x, y, z);
        return level.m_6425_(pos).m_205070_(FluidTags.f_13131_);
    }

    /**
     * Returns 0 below edge0, 1 above edge1 and 3t² − 2t³ in between. When edge0 ≥ edge1 it becomes
     * a hard step at edge1. Example: contact 0.375 gives t = 0.225 / 0.45 = 0.5, which maps to
     * 0.5.
     */
    private static double smoothstep(double edge0, double edge1, double value) {
        if (edge0 >= edge1) {
            return value >= edge1 ? 1.0 : 0.0;
        }
        double t = (value - edge0) / (edge1 - edge0);
        t = Math.min(1.0, Math.max(0.0, t));
        return t * t * (3.0 - 2.0 * t);
    }
}
