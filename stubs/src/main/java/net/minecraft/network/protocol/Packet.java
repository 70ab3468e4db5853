// Stands in for the host: a message from server to client.
package net.minecraft.network.protocol;

public interface Packet {
}
