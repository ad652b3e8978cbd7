/* Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoAnimatable: what GeckoLib renderers draw. */
package software.bernie.geckolib.animatable;

public interface GeoAnimatable {
}
