/*
 * Three navigation light states; a ship with no stored mode reads as OFF.
 */
package com.dorlazo.waterworks.data;

public enum NavLightMode {
    OFF,
    ANCHOR,
    UNDERWAY
}
