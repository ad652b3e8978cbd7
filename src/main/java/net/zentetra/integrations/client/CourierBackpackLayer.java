/*
 * GeckoLib layer that NpcBackpackLayerMixin adds to the villages mod's NPC renderer. It draws the
 * display copy of the bag that CourierBackpacks keeps in a Courier's BODY slot on the NPC's back,
 * while the client setting other.show_courier_backpacks is on.
 */
package net.zentetra.integrations.client;

import com.alex.test.entity.NpcEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.zentetra.integrations.ClientConfig;
import net.zentetra.integrations.compat.backpacks.CourierBackpacks;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** A Courier's bag, worn on its back. */
public final class CourierBackpackLayer extends GeoRenderLayer<NpcEntity> {

    public CourierBackpackLayer(GeoRenderer<NpcEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack pose, NpcEntity npc, BakedGeoModel model, RenderType type, MultiBufferSource buffers,
                       VertexConsumer buffer, float partialTick, int light, int overlay) {
        if (!ClientConfig.on(ClientConfig.COURIER_BACKPACKS)) return;
        ItemStack bag = npc.getItemBySlot(EquipmentSlot.BODY);
        // Only the marked copy is drawn; CourierBackpacks moves a real bag out of BODY.
        if (bag.isEmpty() || !CourierBackpacks.isDisplay(bag)) return;
        pose.pushPose();
        // Between the shoulders, a little behind the body, facing backwards.
        pose.translate(0, 1.05F, -0.3F);
        pose.mulPose(Axis.YP.rotationDegrees(180));
        pose.scale(0.6F, 0.6F, 0.6F);
        Minecraft.getInstance().getItemRenderer().renderStatic(bag, ItemDisplayContext.FIXED, light, overlay, pose,
                buffers, npc.level(), npc.getId());
        pose.popPose();
    }
}
