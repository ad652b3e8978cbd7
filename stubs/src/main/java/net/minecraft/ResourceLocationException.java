/* Stand-in for Minecraft's net.minecraft.ResourceLocationException: thrown for a malformed id. */
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
