/* Stand-in for Minecraft's net.minecraft.client.renderer.entity.IronGolemRenderer: the iron golem's model and layers. */
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.IronGolemModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemRenderer extends MobRenderer<IronGolem, IronGolemModel<IronGolem>> {
    public IronGolemRenderer(EntityRendererProvider.Context context) {
        // No layers added; Minecraft adds crack and flower layers.
        super(context, new IronGolemModel<>(new ModelPart(Map.of("head", new ModelPart(Map.of())))), 0.7F);
    }
}
