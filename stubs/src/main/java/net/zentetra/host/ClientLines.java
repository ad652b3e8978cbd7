/*
 * Console lines that set up and drive the client: recipe viewers, config screen, layers, client
 * mixins (issue 16). The viewers and the renderer are hosts: they find and call the mod's plugin
 * or layer as the real ones do and print what it registered or drew.
 *   jei | rei | emi                      the plugin's categories, pages and catalysts
 *   jei|rei|emi page CATEGORY TOKEN      one page: its slots and drawn text
 *   screen config                        the mod's settings as its config screen lists them
 *   render golem | render npc NAME       what the layers draw on the first golem / that NPC
 *   lang KEY                             the client language's text for a key
 *   armour piece ITEM MATERIAL           an armour item of a material with that id
 *   armour material ITEM                 the guard armour layer's material for an armour item
 *   look PLAYER                          the villager the player's crosshair is on
 *   screen CLASS METHOD BLOCK            a villages-mod screen's block test (isFence, halfStep)
 *   macaws ID gate|fence|stair           registers a Macaw's block of that kind
 */
package net.zentetra.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.util.stream.Stream;

import com.alex.test.client.NpcGeoRenderer;
import com.alex.test.entity.NpcEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mcwfences.kikoz.objects.DoubleGate;
import com.mcwfences.kikoz.objects.MetalFence;
import com.mcwstairs.kikoz.objects.stair_types.LoftStairs;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.widget.WidgetHolder;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.display.Display;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

final class ClientLines implements Console.Lines {
    private static final int LIGHT = 0xF000F0;
    /** The game's armour materials, by id. */
    private static final MappedRegistry<ArmorMaterial> MATERIALS = new MappedRegistry<>(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("armor_material")));

    @Override
    public boolean run(String[] w, String line) {
        switch (w[0]) {
            case "jei" -> jei(w);
            case "rei" -> rei(w);
            case "emi" -> emi(w);
            case "screen" -> {
                if (w[1].equals("config")) {
                    IConfigScreenFactory f = Host.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow();
                    ((ConfigurationScreen) f.createScreen(Host.container(), null)).rows().forEach(Game.out);
                } else {
                    Game.out.accept(w[1] + "." + w[2] + " " + w[3] + ": "
                            + call("com.alex.test.ui.screen." + w[1], w[2], Console.block(w[3]).defaultBlockState()));
                }
            }
            case "render" -> render(w);
            case "lang" -> Game.out.accept(Language.getInstance().getOrDefault(w[1]));
            case "armour" -> {
                if (w[1].equals("piece")) {
                    // armour piece ITEM MATERIAL: a helmet of an armour material registered under that id.
                    ArmorMaterial m = new ArmorMaterial(Map.of(), 9, 0F, 0F);
                    MATERIALS.register(ResourceLocation.parse(w[3]), m);
                    Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse(w[2]),
                            new ArmorItem(MATERIALS.createIntrusiveHolder(m), ArmorItem.Type.HELMET, new Item.Properties()));
                } else {
                    Game.out.accept("material " + call("com.alex.test.client.GuardArmorGeoLayer", "materialOf",
                            Console.item(w[2])));
                }
            }
            case "look" -> look(Game.player(w[1]));
            case "macaws" -> {
                BlockBehaviour.Properties p = BlockBehaviour.Properties.of();
                Block b = switch (w[2]) {
                    case "gate" -> new DoubleGate(p);
                    case "fence" -> new MetalFence(p);
                    default -> new LoftStairs(p);
                };
                ResourceLocation id = ResourceLocation.parse(w[1]);
                Registry.register(BuiltInRegistries.BLOCK, id, b);
                Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(b, new Item.Properties()));
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** The client's language: every en_us.json of the mods' assets on the class path. */
    static void loadLanguage() {
        Map<String, String> table = new HashMap<>();
        try {
            // Only the lang file of the Host.MOD_ID namespace is read, as en_us, from each class
            // path entry that has one, and a key found twice keeps the later file's text. The
            // game's language manager reads the chosen language for every namespace and falls back
            // to en_us.
            var urls = ClassLoader.getSystemClassLoader().getResources("assets/" + Host.MOD_ID + "/lang/en_us.json");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Language.inject(new ClientLanguage(table));
    }

    /** render golem: the iron golem renderer's layers on the first golem; render npc NAME: the NPC renderer's. */
    private static void render(String[] w) {
        BlockRenderDispatcher blocks = Minecraft.getInstance().getBlockRenderer();
        ItemRenderer items = Minecraft.getInstance().getItemRenderer();
        blocks.drawn.clear();
        items.drawn.clear();
        if (w[1].equals("golem")) {
            IronGolem golem = (IronGolem) Console.entity("minecraft:iron_golem");
            LivingEntityRenderer<IronGolem, ?> r = Game.renderers().getRenderer(EntityType.IRON_GOLEM);
            for (RenderLayer<IronGolem, ?> layer : r.getLayers()) {
                // Only the renderer's layers are run, not its body model, and they get no buffer
                // source and fixed arguments: no limb swing, partial tick 1, age from the golem's
                // tick count, and no head yaw or pitch. The game's LivingEntityRenderer draws the
                // model and then each layer every frame, with the real values.
                layer.render(new PoseStack(), null, LIGHT, golem, 0, 0, 1, golem.tickCount, 0, 0);
            }
        } else {
            NpcEntity npc = (NpcEntity) Console.entity(w[2]);
            // Made as the game makes it: the mixins that add layers run in its constructor.
            NpcGeoRenderer r = new NpcGeoRenderer(null);
            for (var layer : r.getRenderLayers()) {
                layer.render(new PoseStack(), npc, null, null, null, null, 1, LIGHT, 0);
            }
        }
        for (BlockRenderDispatcher.Drawn d : blocks.drawn) {
            Game.out.accept("drew block " + BuiltInRegistries.BLOCK.getKey(d.state().getBlock()) + " at " + place(d.pose()));
        }
        for (ItemRenderer.Drawn d : items.drawn) {
            Game.out.accept("drew item " + BuiltInRegistries.ITEM.getKey(d.stack().getItem()) + " at " + place(d.pose()));
        }
        Game.out.accept(blocks.drawn.size() + items.drawn.size() + " drawn");
    }

    /** Where a drawn thing's origin lands, and the size of its unit cube. */
    private static String place(Matrix4f m) {
        Vector3f t = m.getTranslation(new Vector3f());
        Vector3f s = m.getScale(new Vector3f());
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f) size (%.2f, %.2f, %.2f)", t.x, t.y, t.z, s.x, s.y, s.z);
    }

    /** look PLAYER: the villager along the player's look, eye to four blocks ahead (towards +z). */
    private static void look(ServerPlayer p) {
        Vec3 start = new Vec3(p.getX(), p.getEyeY(), p.getZ());
        // The ray always runs along +z from the eyes, whatever way the player faces. The game's
        // crosshair pick follows the player's view rotation.
        Vec3 end = start.add(0, 0, 4);
        Object npc = call("com.alex.test.client.VillagerLabels", "findLookedAt", p, start, end,
                new AABB(start.x - 1, start.y - 2, start.z, end.x + 1, end.y + 1, end.z), 4.0);
        Game.out.accept("looking at " + (npc instanceof Entity e ? e.getName().getString() : "nothing"));
    }

    /** Calls a villages-mod static method that the project's client mixins hook. */
    private static Object call(String type, String name, Object... args) {
        try {
            for (Method m : Class.forName(type).getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(null, args);
                }
            }
            throw new IllegalArgumentException("No " + type + "." + name);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- recipe viewers ----

    /** The mod's classes carrying the annotation, as a viewer finds its plugins. */
    static List<Object> plugins(String annotation) {
        List<Object> out = new ArrayList<>();
        try {
            // Plugins are found only when the mod's classes sit in a directory on disk. From a jar
            // the stream is empty and no plugin is made. JEI, REI and EMI find annotated plugins
            // inside mod jars too. Each match is built through its public no-argument constructor.
            Path root = Path.of(Class.forName(Host.MOD_CLASS).getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.isDirectory(root) ? Files.walk(root) : Stream.empty()) {
                for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".class"))::iterator) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(f)).accept(node, ClassReader.SKIP_CODE);
                    List<AnnotationNode> all = new ArrayList<>();
                    if (node.visibleAnnotations != null) all.addAll(node.visibleAnnotations);
                    if (node.invisibleAnnotations != null) all.addAll(node.invisibleAnnotations);
                    if (all.stream().anyMatch(a -> a.desc.equals(annotation))) {
                        out.add(Class.forName(node.name.replace('/', '.')).getConstructor().newInstance());
                    }
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static String token(Object guideEntry) {
        try {
            return (String) guideEntry.getClass().getMethod("token").invoke(guideEntry);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void drawn(GuiGraphics g) {
        for (GuiGraphics.Drawn d : g.drawn) Game.out.accept("  text at " + d.x() + "," + d.y() + ": " + d.text());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void jei(String[] w) {
        for (Object o : plugins("Lmezz/jei/api/JeiPlugin;")) {
            IModPlugin plugin = (IModPlugin) o;
            IRecipeCategoryRegistration cats = new IRecipeCategoryRegistration();
            IRecipeRegistration recipes = new IRecipeRegistration();
            IRecipeCatalystRegistration catalysts = new IRecipeCatalystRegistration();
            plugin.registerCategories(cats);
            plugin.registerRecipes(recipes);
            plugin.registerRecipeCatalysts(catalysts);
            for (IRecipeCategory c : cats.categories) {
                List<Object> list = recipes.recipes.getOrDefault(c.getRecipeType(), List.of());
                if (w.length < 2) {
                    Game.out.accept("JEI " + plugin.getPluginUid() + " category " + c.getTitle().getString() + ": "
                            + list.size() + " pages, catalysts " + catalysts.catalysts.get(c.getRecipeType()));
                    continue;
                }
                if (!c.getRecipeType().getUid().getPath().equals(w[2])) continue;
                for (Object r : list) {
                    if (!token(r).equals(w[3])) continue;
                    IRecipeLayoutBuilder b = new IRecipeLayoutBuilder();
                    // JEI passes a focus group here, which is empty when nothing is focused, and a
                    // slots view to draw, never null. This host passes null for both and draws at
                    // mouse position 0,0.
                    c.setRecipe(b, r, null);
                    b.slots.forEach(s -> Game.out.accept("  " + s));
                    GuiGraphics g = new GuiGraphics();
                    c.draw(r, null, g, 0, 0);
                    drawn(g);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void rei(String[] w) {
        for (Object o : plugins("Lme/shedaniel/rei/forge/REIPluginClient;")) {
            REIClientPlugin plugin = (REIClientPlugin) o;
            CategoryRegistry cats = new CategoryRegistry();
            DisplayRegistry displays = new DisplayRegistry();
            plugin.registerCategories(cats);
            plugin.registerDisplays(displays);
            for (DisplayCategory c : cats.categories) {
                List<Display> list = displays.displays.stream()
                        .filter(d -> d.getCategoryIdentifier().equals(c.getCategoryIdentifier())).toList();
                if (w.length < 2) {
                    Game.out.accept("REI category " + c.getTitle().getString() + ": " + list.size()
                            + " displays, workstations " + cats.workstations.get(c.getCategoryIdentifier()));
                    continue;
                }
                if (!c.getCategoryIdentifier().getIdentifier().getPath().equals(w[2])) continue;
                for (Display d : list) {
                    if (!d.toString().contains(w[3])) continue;
                    GuiGraphics g = new GuiGraphics();
                    for (var widget : (List<me.shedaniel.rei.api.client.gui.widgets.Widget>) c.setupDisplay(d,
                            new Rectangle(0, 0, c.getDisplayWidth(d), c.getDisplayHeight()))) {
                        Game.out.accept("  " + widget);
                        widget.render(g, 0, 0, 0);
                    }
                    drawn(g);
                }
            }
        }
    }

    private static void emi(String[] w) {
        for (Object o : plugins("Ldev/emi/emi/api/EmiEntrypoint;")) {
            EmiRegistry reg = new EmiRegistry();
            ((EmiPlugin) o).register(reg);
            for (EmiRecipeCategory c : reg.categories) {
                String name = Component.translatable("emi.category." + c.getId().getNamespace() + "."
                        + c.getId().getPath()).getString();
                List<EmiRecipe> list = reg.recipes.stream().filter(r -> r.getCategory() == c).toList();
                if (w.length < 2) {
                    Game.out.accept("EMI category " + name + ": " + list.size() + " recipes, workstations "
                            + reg.workstations.get(c));
                    continue;
                }
                if (!c.getId().getPath().equals(w[2])) continue;
                for (EmiRecipe r : list) {
                    if (!r.getId().getPath().endsWith(w[3])) continue;
                    WidgetHolder h = new WidgetHolder();
                    r.addWidgets(h);
                    h.widgets.forEach(x -> Game.out.accept("  " + x));
                }
            }
        }
    }
}
