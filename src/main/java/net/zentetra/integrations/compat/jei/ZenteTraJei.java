/*
 * Puts the ZenteTra guide's building and job entries into two JEI categories, keeping only
 * entries whose token item is registered under the "zentetra" namespace. Each category's
 * setRecipe places item slots in rows of up to nine 18-pixel cells, starting at y 32 below a
 * header. Its draw method then paints the name, row labels and wrapped description. It does this
 * by recomputing the same row offsets from the list sizes, so any change to slot spacing in
 * setRecipe or row must be matched in draw. Missing items become empty stacks or are skipped, so
 * absent content hides entries rather than throwing.
 */
package net.zentetra.integrations.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.ZenteTraGuide;

/**
 * JEI plugin showing the {@link ZenteTraGuide} data in two categories:
 * <ul>
 *   <li><b>Buildings</b> — the building token, its needed and optional items,
 *       and a description.</li>
 *   <li><b>Jobs</b> — the worker token, the tools it uses, what it brings in,
 *       and its workplaces top-right.</li>
 * </ul>
 */
@JeiPlugin
public final class ZenteTraJei implements IModPlugin {

    /**
     * Recipe types pair a namespaced id with the record class JEI passes back to setRecipe and
     * draw; the same constants link registerRecipes, the catalysts and each category's
     * getRecipeType.
     */
    static final RecipeType<ZenteTraGuide.Building> BUILDINGS =
            RecipeType.create("zentetra_integrations", "buildings", ZenteTraGuide.Building.class);
    static final RecipeType<ZenteTraGuide.Job> JOBS =
            RecipeType.create("zentetra_integrations", "jobs", ZenteTraGuide.Job.class);

    private static final int WIDTH = 162;
    /**
     * Text is drawn at x 2, so this keeps a 2-pixel margin on both sides of the 162-pixel
     * category.
     */
    private static final int TEXT_WIDTH = WIDTH - 4;

    @Override
    public ResourceLocation getPluginUid() {
        return ZenteTraIntegrations.id("jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration reg) {
        IGuiHelper gui = reg.getJeiHelpers().getGuiHelper();
        reg.addRecipeCategories(new BuildingCategory(gui), new JobCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration reg) {
        // Entries whose token item is not registered are dropped here, so setRecipe never gets a
        // recipe with an empty token slot.
        reg.addRecipes(BUILDINGS, ZenteTraGuide.BUILDINGS.stream()
                .filter(b -> !token(b.token()).isEmpty()).toList());
        reg.addRecipes(JOBS, ZenteTraGuide.JOBS.stream()
                .filter(j -> !token(j.token()).isEmpty()).toList());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration reg) {
        // Both the town hall and the guide book act as catalysts for both categories; each is
        // registered only if its item exists.
        ItemStack hall = token("town_hall");
        ItemStack guide = token("guide_book");
        if (!hall.isEmpty()) reg.addRecipeCatalyst(hall, BUILDINGS, JOBS);
        if (!guide.isEmpty()) reg.addRecipeCatalyst(guide, BUILDINGS, JOBS);
    }

    // ---- helpers (missing items resolve to empty instead of failing) ----

    static ItemStack token(String path) {
        // The item registry is a defaulted registry, so an unknown id yields air rather than null;
        // that is the case mapped to ItemStack.EMPTY below.
        Item item = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("zentetra", path));
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }

    /**
     * Builds one ingredient that accepts any of the slot's ids: an id starting with "#" is read as
     * an item tag, and any other id is an item id. Unknown item ids are left out, so a slot
     * listing only unknown items gives an empty ingredient that row skips.
     */
    static Ingredient ingredient(ZenteTraGuide.Slot slot) {
        List<Ingredient.Value> values = new ArrayList<>();
        for (String id : slot.items()) {
            if (id.startsWith("#")) {
                values.add(new Ingredient.TagValue(
                        TagKey.create(Registries.ITEM,
                                ResourceLocation.parse(id.substring(1)))));
            } else {
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
                if (item != Items.AIR) values.add(new Ingredient.ItemValue(new ItemStack(item)));
            }
        }
        return Ingredient.fromValues(values.stream());
    }

    /** Lays a wrapped grid of slots of one role; returns the y after the block. */
    static int row(IRecipeLayoutBuilder b, RecipeIngredientRole role, List<ZenteTraGuide.Slot> slots, int y) {
        // i counts only slots actually placed, so skipped empty ingredients leave no gaps in the
        // grid.
        int i = 0;
        for (ZenteTraGuide.Slot s : slots) {
            Ingredient ing = ingredient(s);
            if (ing.isEmpty()) continue;
            // Column is i % 9 and row is i / 9. For example, the tenth placed slot (i = 9) lands
            // at x 1 and y + 18.
            b.addSlot(role, 1 + (i % 9) * 18, y + (i / 9) * 18).addIngredients(ing)
                    .setStandardSlotBackground();
            i++;
        }
        // For example, 10 placed slots give (10 + 8) / 9 = 2 rows, so the block ends at y + 36.
        // With none placed, the next block starts at the same y.
        return i == 0 ? y : y + ((i + 8) / 9) * 18;   // rounds up to whole rows of 9
    }

    /** How many of the slots row places: those whose ingredient isn't empty. */
    static int placed(List<ZenteTraGuide.Slot> slots) {
        return (int) slots.stream().filter(s -> !ingredient(s).isEmpty()).count();
    }

    static int textHeight(String text) {
        return Minecraft.getInstance().font.split(FormattedText.of(text), TEXT_WIDTH).size() * 9;
    }

    static void text(GuiGraphics g, String text, int y) {
        g.drawWordWrap(Minecraft.getInstance().font, FormattedText.of(text), 2, y, TEXT_WIDTH, 0xFF404040);
    }

    static void label(GuiGraphics g, String text, int y) {
        g.drawString(Minecraft.getInstance().font, text, 2, y, 0xFF404040, false);
    }

    // ---- categories ----

    static final class BuildingCategory implements IRecipeCategory<ZenteTraGuide.Building> {
        private final IDrawable icon;

        /**
         * Falls back to a vanilla bell icon when the town hall item is not registered.
         */
        BuildingCategory(IGuiHelper gui) {
            ItemStack hall = token("town_hall");
            icon = gui.createDrawableItemStack(hall.isEmpty() ? new ItemStack(Items.BELL) : hall);
        }

        @Override public RecipeType<ZenteTraGuide.Building> getRecipeType() { return BUILDINGS; }
        @Override public Component getTitle() { return Component.literal("ZenteTra Buildings"); }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return WIDTH; }
        @Override public int getHeight() { return 150; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, ZenteTraGuide.Building r, IFocusGroup focuses) {
            // The building's token is its output, shown in the top-left slot with the name drawn
            // beside it at x 22.
            b.addSlot(RecipeIngredientRole.OUTPUT, 1, 1)
                    .addItemStack(token(r.token())).setStandardSlotBackground();
            row(b, RecipeIngredientRole.INPUT, r.needs(), 32);
            if (!r.optional().isEmpty()) {
                row(b, RecipeIngredientRole.INPUT, r.optional(), optionalY(r));
            }
        }

        /**
         * Optional items start one spare 18-pixel row below the needed items, which leaves room
         * for the "Optional:" label at 10 pixels above them. For example, 10 needed items give 32
         * + 2 * 18 + 18 = 104. With no needed items, they take the needed block's place at 32.
         */
        private static int optionalY(ZenteTraGuide.Building r) {
            return r.needs().isEmpty() ? 32 : 32 + ((r.needs().size() + 8) / 9) * 18 + 18;
        }

        @Override
        public void draw(ZenteTraGuide.Building r, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
            g.drawString(Minecraft.getInstance().font,
                    Component.literal(r.name()).withStyle(ChatFormatting.BOLD), 22, 6, 0xFF404040, false);
            int y = 22;
            if (!r.needs().isEmpty()) {
                label(g, "Needs:", 22);
                // Row counts here use the list size, matching row only when every slot resolves to
                // a non-empty ingredient.
                y = 32 + ((r.needs().size() + 8) / 9) * 18;
            }
            if (!r.optional().isEmpty()) {
                int oy = optionalY(r);
                label(g, "Optional:", oy - 10);
                y = oy + ((r.optional().size() + 8) / 9) * 18;
            }
            // With neither list, y stays 22 and the description starts at 24.
            text(g, r.text(), Math.max(y + 2, 24));
        }
    }

    static final class JobCategory implements IRecipeCategory<ZenteTraGuide.Job> {
        private final IDrawable icon;

        /**
         * Falls back to a vanilla iron hoe icon when the farmer token is not registered.
         */
        JobCategory(IGuiHelper gui) {
            ItemStack farmer = token("farmer_token");
            icon = gui.createDrawableItemStack(farmer.isEmpty() ? new ItemStack(Items.IRON_HOE) : farmer);
        }

        @Override public RecipeType<ZenteTraGuide.Job> getRecipeType() { return JOBS; }
        @Override public Component getTitle() { return Component.literal("ZenteTra Jobs"); }
        @Override public IDrawable getIcon() { return icon; }
        @Override public int getWidth() { return WIDTH; }
        @Override public int getHeight() { return 150; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder b, ZenteTraGuide.Job r, IFocusGroup focuses) {
            // Unlike buildings, the job token is an input, and the things the job brings in are
            // the outputs.
            b.addSlot(RecipeIngredientRole.INPUT, 1, 1)
                    .addItemStack(token(r.token())).setStandardSlotBackground();
            // Workplaces fill right to left from the top-right corner. With width 162, the first
            // sits at x 143 and the next at 125, and unregistered ones take no cell.
            int x = WIDTH - 1 - 18;
            for (String w : r.workplaces()) {   // top-right: where they work
                ItemStack t = token(w);
                if (t.isEmpty()) continue;
                b.addSlot(RecipeIngredientRole.CATALYST, x, 1).addItemStack(t)
                        .setStandardSlotBackground();
                x -= 18;
            }
            int y = 32;
            if (!r.tools().isEmpty()) {
                // The extra 10 pixels leave room for the "Brings in:" label above the output rows.
                y = row(b, RecipeIngredientRole.INPUT, r.tools(), y) + 10;
            }
            if (!r.makes().isEmpty()) {
                row(b, RecipeIngredientRole.OUTPUT, r.makes(), y);
            }
        }

        @Override
        public void draw(ZenteTraGuide.Job r, IRecipeSlotsView slots, GuiGraphics g, double mx, double my) {
            g.drawString(Minecraft.getInstance().font,
                    Component.literal(r.name()).withStyle(ChatFormatting.BOLD), 22, 6, 0xFF404040, false);
            int y = 22;
            // Rows are counted from the slots row places, so skipped unregistered items leave no
            // gap between the labels and the slots setRecipe laid out.
            if (!r.tools().isEmpty()) {
                label(g, "Uses:", y);
                y = 32 + ((placed(r.tools()) + 8) / 9) * 18;
            }
            if (!r.makes().isEmpty()) {
                label(g, "Brings in:", y);
                y += 10 + ((placed(r.makes()) + 8) / 9) * 18;
            }
            // The description gets a sentence appended that depends on whether the job has any
            // workplaces.
            text(g, r.text() + (r.workplaces().isEmpty() ? " No building needed."
                    : " Works at the building(s) top right."), Math.max(y + 2, 24));
        }
    }
}
