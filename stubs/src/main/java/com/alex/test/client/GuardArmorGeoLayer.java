/* Stand-in for the villages mod's com.alex.test.client.GuardArmorGeoLayer: draws a guard's armour;
   only the material lookup the mod hooks. */
package com.alex.test.client;

import com.alex.test.entity.NpcEntity;
import net.minecraft.world.item.ArmorItem;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GuardArmorGeoLayer extends GeoRenderLayer<NpcEntity> {

    public GuardArmorGeoLayer(GeoRenderer<NpcEntity> renderer) {
        super(renderer);
    }

    /** The armour material's name, which picks the texture ("" when unknown). */
    static String materialOf(ArmorItem item) {
        return item.getMaterial().unwrapKey().map(k -> k.location().getPath()).orElse("");
    }
}
