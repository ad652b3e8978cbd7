/* Stand-in for Minecraft's net.minecraft.world.level.block.CakeBlock: only the type the mod checks for. */
package net.minecraft.world.level.block;

public class CakeBlock extends Block {
    public CakeBlock(Properties properties) {
        super(properties);
    }
}
