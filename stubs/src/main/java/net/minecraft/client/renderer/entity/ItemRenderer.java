/* Stand-in for Minecraft's net.minecraft.client.renderer.entity.ItemRenderer: records the items it is asked to draw. */
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

public class ItemRenderer {
    /** One drawn item: the stack, how it was shown, the pose matrix, light and overlay. */
    public record Drawn(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light, int overlay) {
    }

    public final List<Drawn> drawn = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level, int seed) {
        drawn.add(new Drawn(stack, displayContext, new Matrix4f(poseStack.last().pose()), combinedLight, combinedOverlay));
    }
}
