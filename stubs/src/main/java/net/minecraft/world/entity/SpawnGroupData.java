// Stands in for the host: data shared by a group spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
