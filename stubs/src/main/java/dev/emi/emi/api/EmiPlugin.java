/* Stand-in for EMI's dev.emi.emi.api.EmiPlugin: what the mod's plugin implements. */
package dev.emi.emi.api;

public interface EmiPlugin {
    void register(EmiRegistry registry);
}
