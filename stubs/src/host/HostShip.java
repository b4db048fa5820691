// Part of the stand-in host written for this project: a loaded ship. It claims a shipyard region
// of its dimension, has an AABB in shipyard block coordinates (inclusive) and a transform from
// ship space (its position in the shipyard) to the world (its position in the world and
// rotation). Velocity and omega are set by the host.
package host;

import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.BlockPos;
import org.joml.Matrix4d;
import org.joml.Matrix4dc;
import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.primitives.AABBd;
import org.joml.primitives.AABBdc;
import org.joml.primitives.AABBi;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.ships.properties.ShipInertiaData;
import org.valkyrienskies.core.api.ships.properties.ShipTransform;

public final class HostShip implements LoadedServerShip {
    public static final int REGION_SIZE = 4096;
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long id = NEXT_ID.getAndIncrement();
    private final String dimension;
    private final int regionX;
    private final int regionZ;
    private final AABBi shipAabb;
    private final Vector3d positionInShip;
    private final Vector3d positionInWorld;
    private final Quaterniond rotation = new Quaterniond();
    private final Vector3d velocity = new Vector3d();
    private final Vector3d omega = new Vector3d();
    private final HostPhysShip physShip = new HostPhysShip();

    /**
     * A ship of the given size whose AABB sits in the middle of its own shipyard region, with its
     * centre carried to worldCentre.
     */
    public HostShip(String dimension, Vector3dc worldCentre, int sizeX, int sizeY, int sizeZ) {
        this.dimension = dimension;
        this.regionX = WorldData.SHIPYARD_X + (int) id * REGION_SIZE;
        this.regionZ = 0;
        int minX = regionX + REGION_SIZE / 2;
        int minZ = regionZ + REGION_SIZE / 2;
        int minY = 64;
        this.shipAabb = new AABBi(minX, minY, minZ, minX + sizeX - 1, minY + sizeY - 1, minZ + sizeZ - 1);
        this.positionInShip = new Vector3d(minX + sizeX / 2.0, minY + sizeY / 2.0, minZ + sizeZ / 2.0);
        this.positionInWorld = new Vector3d(worldCentre);
    }

    // The shipyard block at offset (dx, dy, dz) from the AABB's min corner.
    public BlockPos blockAt(int dx, int dy, int dz) {
        return new BlockPos(shipAabb.minX() + dx, shipAabb.minY() + dy, shipAabb.minZ() + dz);
    }

    public boolean claimContains(BlockPos pos) {
        return pos.m_123341_() >= regionX && pos.m_123341_() < regionX + REGION_SIZE
                && pos.m_123343_() >= regionZ && pos.m_123343_() < regionZ + REGION_SIZE;
    }

    public HostPhysShip physShip() {
        return physShip;
    }

    public Vector3d positionInWorld() {
        return positionInWorld;
    }

    public Quaterniond rotation() {
        return rotation;
    }

    public Vector3d velocity() {
        return velocity;
    }

    public Vector3d omega() {
        return omega;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getChunkClaimDimension() {
        return dimension;
    }

    @Override
    public ShipTransform getTransform() {
        return new Transform(new Vector3d(positionInWorld), new Vector3d(positionInShip), new Quaterniond(rotation));
    }

    @Override
    public Vector3dc getVelocity() {
        return new Vector3d(velocity);
    }

    @Override
    public Vector3dc getOmega() {
        return new Vector3d(omega);
    }

    @Override
    public AABBic getShipAABB() {
        return new AABBi(shipAabb);
    }

    // The ship AABB's blocks (max + 1 on each axis) carried into the world.
    @Override
    public AABBdc getWorldAABB() {
        AABBd box = new AABBd(shipAabb.minX(), shipAabb.minY(), shipAabb.minZ(),
                shipAabb.maxX() + 1.0, shipAabb.maxY() + 1.0, shipAabb.maxZ() + 1.0);
        return box.transform(getTransform().getShipToWorld(), new AABBd());
    }

    @Override
    public ShipInertiaData getInertiaData() {
        return physShip::getMass;
    }

    private record Transform(Vector3dc getPositionInWorld, Vector3dc getPositionInShip, Quaterniondc getShipToWorldRotation)
            implements ShipTransform {
        @Override
        public Matrix4dc getShipToWorld() {
            return new Matrix4d().translate(getPositionInWorld).rotate(getShipToWorldRotation)
                    .translate(-getPositionInShip.x(), -getPositionInShip.y(), -getPositionInShip.z());
        }

        @Override
        public Vector3d transformDirectionNoScalingFromShipToWorld(Vector3dc direction, Vector3d dest) {
            return getShipToWorldRotation.transform(direction, dest);
        }

        @Override
        public Vector3d transformDirectionNoScalingFromWorldToShip(Vector3dc direction, Vector3d dest) {
            return getShipToWorldRotation.transformInverse(direction, dest);
        }
    }
}
