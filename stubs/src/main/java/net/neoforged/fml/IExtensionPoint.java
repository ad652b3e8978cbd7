/* Stand-in for FML's net.neoforged.fml.IExtensionPoint: marks what a mod can register through ModContainer.registerExtensionPoint. */
package net.neoforged.fml;

public interface IExtensionPoint {
}
