// Stands in for the host: teleport parts taken as offsets from the current position.
package net.minecraft.world.entity;

public enum RelativeMovement {
    X, Y, Z, Y_ROT, X_ROT
}
