/* Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoRenderer: a renderer with a model and layers. */
package software.bernie.geckolib.renderer;

import java.util.List;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public interface GeoRenderer<T extends GeoAnimatable> {
    GeoModel<T> getGeoModel();

    List<GeoRenderLayer<T>> getRenderLayers();
}
