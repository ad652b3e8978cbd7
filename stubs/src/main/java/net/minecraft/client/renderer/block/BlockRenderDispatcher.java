/* Stand-in for Minecraft's net.minecraft.client.renderer.block.BlockRenderDispatcher: records the blocks it is asked to draw. */
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    /** One drawn block: its state, the pose matrix it was drawn with, light and overlay. */
    public record Drawn(BlockState state, Matrix4f pose, int light, int overlay) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                                  int packedOverlay) {
        drawn.add(new Drawn(state, new Matrix4f(poseStack.last().pose()), packedLight, packedOverlay));
    }
}
