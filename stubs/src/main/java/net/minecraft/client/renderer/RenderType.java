/* Stand-in for Minecraft's net.minecraft.client.renderer.RenderType: a named way of drawing. */
package net.minecraft.client.renderer;

public class RenderType {
    private final String name;

    public RenderType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
