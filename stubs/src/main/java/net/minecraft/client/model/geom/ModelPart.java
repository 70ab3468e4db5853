// Stands in for the host: a baked model; the stand-in keeps only which layer it came from.
package net.minecraft.client.model.geom;

public record ModelPart(ModelLayerLocation layer) {
}
