// Stands in for the host: the buffer a network message is written into and read from.
package net.minecraft.network;

/** The mod's only message carries no fields, so the stand-in's buffer holds no bytes. */
public class RegistryFriendlyByteBuf {
}
