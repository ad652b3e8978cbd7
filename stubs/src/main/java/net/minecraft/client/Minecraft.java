/* Stand-in for Minecraft's net.minecraft.client.Minecraft: the client singleton with its font and renderers. */
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    /**
     * Created eagerly here; Minecraft's instance is set when the game client starts.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }
}
