// Stands in for the host: the type a registry key points at.
package net.minecraft.core;

public interface Registry<T> {
}
