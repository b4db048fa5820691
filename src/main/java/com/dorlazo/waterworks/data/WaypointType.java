/*
 * Kind of waypoint, stored by constant name in ShipNavSavedData.
 */
package com.dorlazo.waterworks.data;

public enum WaypointType {
    NORMAL,
    MOB
}
