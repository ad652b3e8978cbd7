/* Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel: the model a GeckoLib renderer uses. */
package software.bernie.geckolib.model;

import software.bernie.geckolib.animatable.GeoAnimatable;

public abstract class GeoModel<T extends GeoAnimatable> {
}
