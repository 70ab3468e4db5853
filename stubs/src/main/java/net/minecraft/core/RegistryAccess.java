// Stands in for the host: access to the registries that saved data refers to.
package net.minecraft.core;

public interface RegistryAccess {
}
