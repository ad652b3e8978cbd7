/* Stand-in for Minecraft's net.minecraft.client.model.IronGolemModel: the golem model's root and head. */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.IronGolem;

public class IronGolemModel<T extends IronGolem> extends HierarchicalModel<T> {
    private final ModelPart root;
    private final ModelPart head;

    public IronGolemModel(ModelPart root) {
        this.root = root;
        this.head = root.getChild("head");
    }

    @Override
    public ModelPart root() {
        return root;
    }

    public ModelPart getHead() {
        return head;
    }
}
