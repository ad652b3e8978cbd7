/*
 * Console lines that set up and drive Farmers and modded crops (issue 11):
 *   crop ID [seed SEED|-]         a crop block (age 0-7) and the item that plants it (SEED, else ID; - none)
 *   plant ID [seed SEED]          a plant with age 0-3 that is no crop block (budding tomatoes, cranberries)
 *   soil ID | chiseled ID         a modded farmland block | a Rechiseled block
 *   crops install                 the villages mod installs its crop definitions (with wheat): prints them
 *   mature X Y Z                  the crop rule's two maturity answers for the block there
 *   bag NAME [ITEM [N]]           a villager's pack: puts the item in, prints what it carries
 *   harvest NAME X Y Z | cane NAME X Y Z    the farmer harvests a crop | a cane-like stack there
 *   at X Y Z                      prints the block there and the one below and above
 *   reach X Y Z node X Y Z...     where a farmer stands for a cane harvest / a harvest of X Y Z, among the nodes
 *   validate X Y Z CROPBLOCK      whether a job on X Y Z for the crop of CROPBLOCK is still valid
 *   ground X Y Z                  the farmer's, survey's and builder's soil checks on the block there
 *   away NAME SOIL CROP [prop=v]  an away shift of NAME harvests a plot: prints the yield and the plot
 *   loot BLOCK ITEM N...          what the plant drops | drops BLOCK [prop=v]: an away harvest's drops of it
 *   bonemeal X Y Z [N]            bone meal used N times on the block (BonemealEvent, then the growth)
 *   field VILLAGE NAME crop|other X Y Z...  a farm with those tilled spots | planted VILLAGE NAME
 *   nav VILLAGE X Y Z X Y Z       two linked walkable spots of the village
 *   job VILLAGE NAME              the farmer's next job, whether it is allowed and valid, and hasWork
 *   supported ITEM                the crop list's and harvest-only answers for the item
 *   sells PROFESSION ITEM... | goods PROFESSION | sellable ITEM...   a merchant's catalogue
 */
package net.zentetra.host;

import com.alex.test.entity.NpcEntity;
import com.alex.test.village.NavGraph;
import com.alex.test.village.NavNode;
import com.alex.test.village.VillageManager;
import com.alex.test.village.VillagerModel;
import com.alex.test.village.brain.Activity;
import com.alex.test.village.economy.away.AwayFarm;
import com.alex.test.village.economy.away.jobs.FarmerAway;
import com.alex.test.village.villagers.builder.copy.NaturalBlocks;
import com.alex.test.village.villagers.builder.project.BuildSite;
import com.alex.test.village.villagers.core.Profession;
import com.alex.test.village.villagers.farmer.FarmSiteSurvey;
import com.alex.test.village.villagers.farmer.FarmerDirt;
import com.alex.test.village.villagers.farmer.FarmerManager;
import com.alex.test.village.villagers.farmer.behavior.FarmerActivity;
import com.alex.test.village.villagers.farmer.crops.BlockMatcher;
import com.alex.test.village.villagers.farmer.crops.CropDefinition;
import com.alex.test.village.villagers.farmer.crops.CropDefinitionRegistry;
import com.alex.test.village.villagers.farmer.crops.CropHarvestStrategy;
import com.alex.test.village.villagers.farmer.crops.CropMaturity;
import com.alex.test.village.villagers.farmer.crops.CropPlantingStrategy;
import com.alex.test.village.villagers.farmer.crops.HarvestTool;
import com.alex.test.village.villagers.farmer.crops.ItemMatcher;
import com.alex.test.village.villagers.farmer.settings.FarmerPlantingResources;
import com.alex.test.village.villagers.farmer.settings.FarmerSettings;
import com.alex.test.village.visitors.MerchantCatalog;
import com.supermartijn642.rechiseled.blocks.RechiseledBlock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

final class FarmLines implements Console.Lines {
    /** A plant with an age of 0 to 3 that is no crop block. */
    static final class AgedPlant extends BushBlock {
        AgedPlant(Properties properties) {
            super(properties);
        }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.AGE_3);
        }
    }

    @Override
    public boolean run(String[] w, String line) {
        ServerLevel level = Game.level();
        switch (w[0]) {
            case "crop" -> register(w, CropBlock::new);
            case "plant" -> register(w, AgedPlant::new);
            case "soil" -> register(w, FarmBlock::new);
            case "chiseled" -> register(w, RechiseledBlock::new);
            case "crops" -> {
                Map<ResourceLocation, CropDefinition> defs = new LinkedHashMap<>();
                ResourceLocation wheat = ResourceLocation.fromNamespaceAndPath("zentetra", "wheat");
                defs.put(wheat, new CropDefinition(wheat, new ItemMatcher.Single(Console.item("minecraft:wheat_seeds")),
                        new BlockMatcher.Single(Console.block("minecraft:wheat")), new CropMaturity.AgeProperty(),
                        new CropPlantingStrategy.Farmland(), new CropHarvestStrategy.BreakAndReplant(), HarvestTool.NONE));
                CropDefinitionRegistry.install(defs);
                List<String> ids = new ArrayList<>();
                for (CropDefinition d : CropDefinitionRegistry.all()) ids.add(d.id().toString());
                Game.out.accept("crops: " + ids);
            }
            case "mature" -> {
                BlockPos pos = Console.pos(w, 1);
                BlockState state = level.getBlockState(pos);
                CropDefinition def = CropDefinitionRegistry.byCropBlock(state.getBlock());
                Game.out.accept("mature " + state + ": " + CropDefinitionRegistry.isMature(state, def) + ", in place "
                        + CropDefinitionRegistry.isMature(level, pos, state, def));
            }
            case "bag" -> {
                if (w.length > 2) npc(w[1]).getInventory().addItem(Console.stack(w, 2));
                Map<String, Integer> items = new TreeMap<>();
                for (ItemStack s : npc(w[1]).getInventory().getSlots()) {
                    if (!s.isEmpty()) items.merge(s.getItem().toString(), s.getCount(), Integer::sum);
                }
                Game.out.accept(w[1] + " carries " + items);
            }
            case "harvest" -> {
                BlockPos pos = Console.pos(w, 2);
                CropDefinition def = CropDefinitionRegistry.byCropBlock(level.getBlockState(pos).getBlock());
                FarmerManager.Job job = new FarmerManager.Job(UUID.randomUUID(), FarmerManager.JobType.HARVEST, pos, null,
                        def, null, 0, false, Long.MAX_VALUE);
                Game.out.accept("harvest: " + new FarmerActivity().harvestCrop(context(w[1]), job));
            }
            case "cane" -> Game.out.accept("cane harvest: " + new FarmerActivity().harvestCane(context(w[1]), Console.pos(w, 2)));
            case "at" -> {
                BlockPos pos = Console.pos(w, 1);
                Game.out.accept("at " + pos.toShortString() + ": " + level.getBlockState(pos.above()) + " on "
                        + level.getBlockState(pos) + " on " + level.getBlockState(pos.below()));
            }
            case "reach" -> {
                NavGraph nav = new NavGraph();
                for (int i = 4; i + 3 < w.length; i += 4) {
                    BlockPos n = Console.pos(w, i + 1);
                    nav.add(new NavNode(n.getX(), n.getY(), n.getZ(), Blocks.DIRT, false));
                }
                BlockPos target = Console.pos(w, 1);
                Game.out.accept("stand for cane harvest " + FarmerManager.interactionPosition(level, nav,
                        FarmerManager.JobType.HARVEST_CANE, target, target, true, null) + ", for harvest "
                        + FarmerManager.interactionPosition(level, nav, FarmerManager.JobType.HARVEST, target, target,
                        true, null));
            }
            case "validate" -> {
                CropDefinition def = CropDefinitionRegistry.byCropBlock(Console.block(w[4]));
                FarmerManager.Job job = new FarmerManager.Job(UUID.randomUUID(), FarmerManager.JobType.HARVEST_CANE,
                        Console.pos(w, 1), null, def, null, 0, false, Long.MAX_VALUE);
                Game.out.accept("valid: " + new FarmerManager().validateJob(level, job));
            }
            case "ground" -> {
                BlockState s = level.getBlockState(Console.pos(w, 1));
                Game.out.accept(s + ": farm soil " + FarmerManager.plausibleFarmSoil(s) + ", open field "
                        + FarmSiteSurvey.isOpenFieldGround(s) + ", soil " + FarmerManager.isSoil(s) + ", dirt-like "
                        + FarmerDirt.isDirtLike(s) + ", site dirt " + BuildSite.isDirtLike(s) + ", natural soil "
                        + NaturalBlocks.isSoil(s));
            }
            case "away" -> {
                BlockState crop = Console.state(w, 3);
                AwayFarm farm = new AwayFarm();
                AwayFarm.Plot plot = new AwayFarm.Plot(BlockPos.ZERO, Console.state(w, 2),
                        crop, CropDefinitionRegistry.byCropBlock(crop.getBlock()));
                farm.plots().add(plot);
                FarmerAway.Shift shift = new FarmerAway.Shift(npc(w[1]));
                shift.harvest(farm, plot, ItemStack.EMPTY);
                Game.out.accept("away yield " + sorted(shift.yield()) + ", plot " + plot.state() + " on " + plot.soil());
            }
            case "loot" -> {
                Map<Item, Double> loot = new LinkedHashMap<>();
                for (int i = 2; i + 1 < w.length; i += 2) loot.put(Console.item(w[i]), Double.parseDouble(w[i + 1]));
                AwayFarm.LOOT.put(Console.block(w[1]), loot);
            }
            case "drops" -> Game.out.accept("drops " + sorted(new AwayFarm().drops(Console.state(w, 1), BlockPos.ZERO,
                    ItemStack.EMPTY, null)));
            case "bonemeal" -> {
                BlockPos pos = Console.pos(w, 1);
                for (int i = 0; i < (w.length > 4 ? Integer.parseInt(w[4]) : 1); i++) {
                    BlockState s = level.getBlockState(pos);
                    BonemealEvent e = new BonemealEvent(null, level, pos, s, new ItemStack(Console.item("minecraft:bone_meal")));
                    NeoForge.EVENT_BUS.post(e);
                    if (!e.isCanceled() && s.getBlock() instanceof BonemealableBlock b && b.isValidBonemealTarget(level, pos, s)) {
                        b.performBonemeal(level, level.random, pos, s);
                    }
                }
            }
            case "field" -> {
                List<BlockPos> tilled = new ArrayList<>();
                for (int i = 4; i + 2 < w.length; i += 3) tilled.add(Console.pos(w, i));
                Console.village(w[1]).farmers().addFarm(id(w[2]), w[3].equals("crop"), tilled);
            }
            case "planted" -> Game.out.accept(w[2] + " planted " + Console.village(w[1]).farmers().planted(id(w[2])));
            case "nav" -> {
                VillageManager v = Console.village(w[1]);
                if (v.getGraph() == null) v.setGraph(new NavGraph());
                NavNode a = new NavNode(i(w[2]), i(w[3]), i(w[4]), Blocks.DIRT, false);
                NavNode b = new NavNode(i(w[5]), i(w[6]), i(w[7]), Blocks.DIRT, false);
                v.getGraph().add(a);
                v.getGraph().add(b);
                v.getGraph().link(a, b);
            }
            case "job" -> {
                VillageManager v = Console.village(w[1]);
                NpcEntity npc = npc(w[2]);
                FarmerManager.Job job = v.farmers().requestJob(level, v, npc, 0);
                Game.out.accept("job " + (job == null ? "none" : job.type() + " at " + job.target().toShortString()
                        + " standing at " + job.stand().toShortString() + " for " + job.item() + ", allowed "
                        + FarmerManager.jobAllowed(job, FarmerSettings.of(npc), npc.getInventory()) + ", valid "
                        + v.farmers().validateJob(level, job)) + "; has work " + v.farmers().hasWork(level, v, npc));
            }
            case "supported" -> {
                Item item = Console.item(w[1]);
                Game.out.accept(w[1] + ": on the crop list " + FarmerPlantingResources.isSupported(item)
                        + ", harvest only " + FarmerSettings.isHarvestOnly(item));
            }
            case "sells" -> {
                List<Item> items = new ArrayList<>();
                for (int i = 2; i < w.length; i++) items.add(Console.item(w[i]));
                MerchantCatalog.CANDIDATES.put(profession(w[1]), items);
            }
            case "sellable" -> {
                for (int i = 1; i < w.length; i++) MerchantCatalog.SELLABLE.add(Console.item(w[i]));
            }
            case "goods" -> Game.out.accept(w[1] + " merchant goods " + MerchantCatalog.candidates(profession(w[1])));
            default -> {
                return false;
            }
        }
        return true;
    }

    private static Map<String, Double> sorted(Map<Item, Double> items) {
        Map<String, Double> out = new TreeMap<>();
        items.forEach((k, v) -> out.put(k.toString(), v));
        return out;
    }

    /** Registers the block (with the item that places it: "seed SEED", else under the block's id). */
    private static void register(String[] w, Function<BlockBehaviour.Properties, Block> make) {
        ResourceLocation id = ResourceLocation.parse(w[1]);
        Block b = BuiltInRegistries.BLOCK.containsKey(id) ? BuiltInRegistries.BLOCK.get(id)
                : Registry.register(BuiltInRegistries.BLOCK, id, make.apply(BlockBehaviour.Properties.of()));
        if (w.length > 3 && w[3].equals("-")) return;
        ResourceLocation seed = w.length > 3 && w[2].equals("seed") ? ResourceLocation.parse(w[3]) : id;
        if (!BuiltInRegistries.ITEM.containsKey(seed)) {
            Registry.register(BuiltInRegistries.ITEM, seed, new BlockItem(b, new Item.Properties()));
        }
    }

    /** The farmer called NAME at work: the context of its activity. */
    private static Activity.Context context(String name) {
        for (VillageManager v : Console.villages.values()) {
            for (VillagerModel m : v.getVillagers()) {
                NpcEntity npc = m.puppet();
                if (npc != null && npc.getName().getString().equals(name)) {
                    return new Activity.Context(Game.level(), v, npc, m, m.brain());
                }
            }
        }
        throw new IllegalArgumentException("No villager called " + name);
    }

    private static NpcEntity npc(String name) {
        return context(name).npc();
    }

    private static Profession profession(String name) {
        return Profession.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }
}
