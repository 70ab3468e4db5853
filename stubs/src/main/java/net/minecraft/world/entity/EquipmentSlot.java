// Stands in for the host: the equipment slots of a living entity.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, HEAD, CHEST, LEGS, FEET
}
