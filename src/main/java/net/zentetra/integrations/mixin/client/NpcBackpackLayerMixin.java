/*
 * When the sophisticatedbackpacks mod is loaded, adds a CourierBackpackLayer to the NPC renderer
 * at the end of its constructor, once per renderer instance. The mod check comes before any use of
 * CourierBackpackLayer. A runtime or linkage error during the cast or the layer setup leaves the
 * renderer without the layer.
 */
package net.zentetra.integrations.mixin.client;

import com.alex.test.entity.NpcEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.client.CourierBackpackLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Adds the courier backpack layer to the NPC renderer when Sophisticated Backpacks is
 * loaded. {@code @Inject} at TAIL takes the finished renderer and bolts the layer on.
 */
@Mixin(targets = "com.alex.test.client.NpcGeoRenderer", remap = false)
abstract class NpcBackpackLayerMixin {

    @Inject(method = "<init>", at = @At("TAIL"), remap = false)
    private void zentetraIntegrations$backpack(EntityRendererProvider.Context ctx, CallbackInfo ci) {
        if (!ZenteTraIntegrations.loaded("sophisticatedbackpacks")) return;
        try {
            @SuppressWarnings("unchecked")
            GeoEntityRenderer<NpcEntity> self = (GeoEntityRenderer<NpcEntity>) (Object) this;
            // The new layer is given this same renderer.
            self.addRenderLayer(new CourierBackpackLayer(self));
        } catch (RuntimeException | LinkageError ignored) {
            // A renderer without its backpack is still a renderer.
        }
    }
}
