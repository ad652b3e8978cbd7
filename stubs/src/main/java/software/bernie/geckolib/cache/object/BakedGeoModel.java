/* Stand-in for GeckoLib's software.bernie.geckolib.cache.object.BakedGeoModel: a baked model handed to layers. */
package software.bernie.geckolib.cache.object;

public class BakedGeoModel {
}
