/* Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock: only the type the mod checks for. */
package net.minecraft.world.level.block;

public class StairBlock extends Block {
    public StairBlock(Properties properties) {
        super(properties);
    }
}
