/* Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: hands out a vertex buffer per render type. */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

@FunctionalInterface
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);
}
