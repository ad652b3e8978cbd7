/* Stand-in for Minecraft's net.minecraft.client.model.IronGolemModel: the golem model's head part, taken from the root part it is built from. */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemModel<T extends IronGolem> extends HierarchicalModel<T> {
    private final ModelPart head;

    public IronGolemModel(ModelPart root) {
        this.head = root.getChild("head");
    }

    public ModelPart getHead() {
        return head;
    }
}
