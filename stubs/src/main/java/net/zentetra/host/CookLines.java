/*
 * Console lines that set up and drive the Cook and Farmer's Delight (issues 13 and 14):
 *   mods ID...                       the optional mods counted as loaded from the next start on (as Play.start does)
 *   modfile ID DIR [NAME...]         a loaded mod's files: a folder holding data/<ns>/recipe/*.json (read at the next start)
 *   fd                               Farmer's Delight's blocks: cooking_pot, skillet, cutting_board (with their items)
 *   food ID NUTRITION [bowl]         a food item (eaten into a bowl with "bowl")
 *   pie ID | feast ID SERVING        a whole pie block, or a feast block served out as SERVING
 */
package net.zentetra.host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModFileInfo;
import vectorwing.farmersdelight.common.block.CookingPotBlock;
import vectorwing.farmersdelight.common.block.CuttingBoardBlock;
import vectorwing.farmersdelight.common.block.FeastBlock;
import vectorwing.farmersdelight.common.block.PieBlock;
import vectorwing.farmersdelight.common.block.SkilletBlock;

final class CookLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "mods" -> {
                List<String> ids = new ArrayList<>(List.of("minecraft", "neoforge", Host.MOD_ID));
                ids.addAll(Arrays.asList(w).subList(1, w.length));
                ModList.get().setLoaded(ids);
            }
            case "modfile" -> {
                List<IModFileInfo> files = new ArrayList<>(ModList.get().getModFiles());
                String name = w.length > 3 ? String.join(" ", Arrays.copyOfRange(w, 3, w.length)) : w[1];
                files.add(new ModFolder(w[1], name, Path.of(w[2]).toAbsolutePath(), List.of()));
                ModList.get().setModFiles(files);
            }
            case "fd" -> {
                block("farmersdelight:cooking_pot", CookingPotBlock::new);
                block("farmersdelight:skillet", SkilletBlock::new);
                block("farmersdelight:cutting_board", CuttingBoardBlock::new);
            }
            case "food" -> {
                FoodProperties.Builder f = new FoodProperties.Builder().nutrition(Integer.parseInt(w[2]));
                if (w.length > 3 && w[3].equals("bowl")) f.usingConvertsTo(Items.BOWL);
                register(w[1], new Item(new Item.Properties().food(f.build())));
            }
            case "pie" -> block(w[1], PieBlock::new);
            case "feast" -> block(w[1], p -> new FeastBlock(p, () -> Console.item(w[2])));
            default -> {
                return false;
            }
        }
        return true;
    }

    private static void register(String id, Item item) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(rl)) Registry.register(BuiltInRegistries.ITEM, rl, item);
    }

    private static void block(String id, Function<BlockBehaviour.Properties, Block> make) {
        ResourceLocation rl = ResourceLocation.parse(id);
        if (BuiltInRegistries.BLOCK.containsKey(rl)) return;
        Block b = Registry.register(BuiltInRegistries.BLOCK, rl, make.apply(BlockBehaviour.Properties.of()));
        register(id, new BlockItem(b, new Item.Properties().stacksTo(1)));
    }
}
