/* Stand-in for the villages mod's com.alex.test.client.NpcGeoRenderer: the GeckoLib renderer of
   village NPCs. */
package com.alex.test.client;

import com.alex.test.entity.NpcEntity;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class NpcGeoRenderer extends GeoEntityRenderer<NpcEntity> {
    /** The NPC model. */
    public static class Model extends GeoModel<NpcEntity> {
    }

    public NpcGeoRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new Model());
    }
}
