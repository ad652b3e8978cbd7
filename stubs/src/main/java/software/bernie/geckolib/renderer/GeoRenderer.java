/* Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoRenderer: a renderer with layers. */
package software.bernie.geckolib.renderer;

import java.util.List;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public interface GeoRenderer<T extends GeoAnimatable> {
    List<GeoRenderLayer<T>> getRenderLayers();
}
