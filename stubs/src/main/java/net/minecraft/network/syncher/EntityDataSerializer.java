// Stands in for the host: how one kind of synced entity value travels to the client.
package net.minecraft.network.syncher;

public record EntityDataSerializer<T>(Class<T> type) {
}
