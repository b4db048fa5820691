/*
 * Server-ticked block entity that feeds its ship's navigation service. On each tick in a
 * ServerLevel it finds the ship managing its position through NavMath and, if there is one, calls
 * updateSnapshotFromNode on that level's ShipNavService with the ship and this position. Off a
 * ship, or in a level that is not a ServerLevel, the tick does nothing.
 */
package com.dorlazo.waterworks.nav;

import com.dorlazo.waterworks.registry.WaterworksBlockEntities;
import com.dorlazo.waterworks.services.ShipNavService;
import com.dorlazo.waterworks.services.ShipNavServices;
import com.dorlazo.waterworks.util.NavMath;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.valkyrienskies.core.api.ships.Ship;

public class NavDataBusBlockEntity extends BlockEntity {
    public NavDataBusBlockEntity(BlockPos pos, BlockState state) {
        super(WaterworksBlockEntities.NAV_DATA_BUS.get(), pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, NavDataBusBlockEntity blockEntity) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Ship ship = NavMath.resolveShipManagingBlock(serverLevel, pos).orElse(null);
        if (ship == null) {
            return;
        }

        ShipNavService nav = ShipNavServices.get(serverLevel);
        nav.updateSnapshotFromNode(ship, pos);
    }
}
