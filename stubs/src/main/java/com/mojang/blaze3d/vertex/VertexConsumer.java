/* Stand-in for Minecraft's com.mojang.blaze3d.vertex.VertexConsumer: where vertices go (nothing is drawn here). */
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
