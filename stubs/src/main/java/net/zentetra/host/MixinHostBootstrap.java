/* Names the host's Mixin service to the Mixin library (listed in META-INF/services). */
package net.zentetra.host;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class MixinHostBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "ZenteTra host";
    }

    @Override
    public String getServiceClassName() {
        return MixinHostService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
