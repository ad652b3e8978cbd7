/*
 * Adds two EMI categories, buildings and jobs, as a read-only guide built from ZenteTraGuide
 * data. register creates the categories, adds the town hall and guide book as workstations for
 * both, and adds one recipe per building or job whose token item exists. Each recipe lays out its
 * token, bold name, ingredient rows and wrapped guide text on a fixed 162 by 150 panel using the
 * shared row and text helpers. The category fields are static because the recipes read them back
 * in getCategory, so register must run before any recipe is queried.
 */
package net.zentetra.integrations.compat.emi;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.zentetra.integrations.ZenteTraIntegrations;
import net.zentetra.integrations.compat.ZenteTraGuide;

@EmiEntrypoint
public final class ZenteTraEmi implements EmiPlugin {

    static final int WIDTH = 162;
    static final int HEIGHT = 150;
    /**
     * Four pixels narrower than the panel, matching the 2-pixel left inset used for all text.
     */
    static final int TEXT_WIDTH = 158;

    static final int TEXT = 0x404040;

    static EmiRecipeCategory buildings;
    static EmiRecipeCategory jobs;

    /**
     * Falls back to a bell or an iron hoe icon when a token item is missing. A workstation is
     * added only for tokens that exist.
     */
    @Override
    public void register(EmiRegistry reg) {
        ItemStack hall = ZenteTraGuide.token("town_hall");
        ItemStack farmer = ZenteTraGuide.token("farmer_token");
        ItemStack guide = ZenteTraGuide.token("guide_book");

        buildings = new EmiRecipeCategory(ZenteTraIntegrations.id("buildings"),
                EmiStack.of(hall.isEmpty() ? new ItemStack(Items.BELL) : hall));
        jobs = new EmiRecipeCategory(ZenteTraIntegrations.id("jobs"),
                EmiStack.of(farmer.isEmpty() ? new ItemStack(Items.IRON_HOE) : farmer));
        reg.addCategory(buildings);
        reg.addCategory(jobs);

        for (ItemStack stack : List.of(hall, guide)) {
            if (!stack.isEmpty()) {
                reg.addWorkstation(buildings, EmiStack.of(stack));
                reg.addWorkstation(jobs, EmiStack.of(stack));
            }
        }
        for (ZenteTraGuide.Building building : ZenteTraGuide.BUILDINGS) {
            if (!ZenteTraGuide.token(building.token()).isEmpty()) {
                reg.addRecipe(new BuildingRecipe(building));
            }
        }
        for (ZenteTraGuide.Job job : ZenteTraGuide.JOBS) {
            if (!ZenteTraGuide.token(job.token()).isEmpty()) {
                reg.addRecipe(new JobRecipe(job));
            }
        }
    }

    /**
     * Converts guide slots to EMI ingredients and silently drops any that resolve to an empty
     * Ingredient, so the result can be shorter than the input.
     */
    static List<EmiIngredient> ingredients(List<ZenteTraGuide.Slot> slots) {
        List<EmiIngredient> out = new ArrayList<>();
        for (ZenteTraGuide.Slot slot : slots) {
            Ingredient ingredient = ZenteTraGuide.ingredient(slot);
            if (!ingredient.isEmpty()) {
                out.add(EmiIngredient.of(ingredient));
            }
        }
        return out;
    }

    /**
     * Lays out ingredients in rows of nine, 18 pixels apart, starting at y. Returns the y just
     * below the last row, rounding the count up to whole rows: 10 ingredients take 2 rows, so it
     * returns y + 36; none returns y unchanged.
     */
    static int row(WidgetHolder widgets, List<EmiIngredient> slots, int y, boolean output) {
        int i = 0;
        for (EmiIngredient ingredient : slots) {
            widgets.addSlot(ingredient, (i % 9) * 18, y + (i / 9) * 18);
            i++;
        }
        return i == 0 ? y : y + ((i + 8) / 9) * 18;
    }

    /**
     * Wraps the text to TEXT_WIDTH and draws one line every 9 pixels. Lines whose bottom would
     * pass HEIGHT are cut off rather than growing the panel.
     */
    static void text(WidgetHolder widgets, String text, int y) {
        Font font = Minecraft.getInstance().font;
        for (FormattedCharSequence line : font.split(FormattedText.of(text), TEXT_WIDTH)) {
            if (y + 9 > HEIGHT) {
                break;
            }
            widgets.addText(line, 2, y, TEXT, false);
            y += 9;
        }
    }

    /** A building: its token, what it needs and its guide text. */
    static final class BuildingRecipe implements EmiRecipe {
        private final ZenteTraGuide.Building building;
        private final List<EmiIngredient> needs;
        private final List<EmiIngredient> optional;

        BuildingRecipe(ZenteTraGuide.Building building) {
            this.building = building;
            this.needs = ingredients(building.needs());
            this.optional = ingredients(building.optional());
        }

        @Override
        public EmiRecipeCategory getCategory() {
            return buildings;
        }

        @Override
        public ResourceLocation getId() {
            return ZenteTraIntegrations.id("/buildings/" + building.token());
        }

        /**
         * Needs come before optional items in the input list, so EMI lookups for either kind find
         * this building.
         */
        @Override
        public List<EmiIngredient> getInputs() {
            List<EmiIngredient> all = new ArrayList<>(needs);
            all.addAll(optional);
            return all;
        }

        @Override
        public List<EmiStack> getOutputs() {
            return List.of(EmiStack.of(ZenteTraGuide.token(building.token())));
        }

        @Override
        public int getDisplayWidth() {
            return WIDTH;
        }

        @Override
        public int getDisplayHeight() {
            return HEIGHT;
        }

        /**
         * Each section label takes 10 pixels, with 4 pixels of gap after its row; a section with
         * no ingredients adds nothing, and the guide text starts wherever the last section ended.
         */
        @Override
        public void addWidgets(WidgetHolder widgets) {
            widgets.addSlot(EmiStack.of(ZenteTraGuide.token(building.token())), 0, 0)
                    .recipeContext(this);
            widgets.addText(Component.literal(building.name()).withStyle(ChatFormatting.BOLD),
                    22, 5, TEXT, false);
            int y = 22;
            if (!needs.isEmpty()) {
                widgets.addText(Component.literal("Needs:"), 2, y, TEXT, false);
                y = row(widgets, needs, y + 10, false) + 4;
            }
            if (!optional.isEmpty()) {
                widgets.addText(Component.literal("Optional:"), 2, y, TEXT, false);
                y = row(widgets, optional, y + 10, false) + 4;
            }
            text(widgets, building.text(), y);
        }
    }

    /** A job: the token, its tools, what it gathers, where it works. */
    static final class JobRecipe implements EmiRecipe {
        private final ZenteTraGuide.Job job;
        private final List<EmiIngredient> tools;
        private final List<EmiStack> makes = new ArrayList<>();

        /**
         * Outputs are flattened to single stacks, so every item an ingredient could match shows as
         * its own output.
         */
        JobRecipe(ZenteTraGuide.Job job) {
            this.job = job;
            this.tools = ingredients(job.tools());
            for (EmiIngredient ingredient : ingredients(job.makes())) {
                makes.addAll(ingredient.getEmiStacks());
            }
        }

        @Override
        public EmiRecipeCategory getCategory() {
            return jobs;
        }

        @Override
        public ResourceLocation getId() {
            return ZenteTraIntegrations.id("/jobs/" + job.token());
        }

        /**
         * Lists the job's own token as an input after the tools, so looking up uses of the token
         * finds this job.
         */
        @Override
        public List<EmiIngredient> getInputs() {
            List<EmiIngredient> all = new ArrayList<>(tools);
            all.add(EmiStack.of(ZenteTraGuide.token(job.token())));
            return all;
        }

        @Override
        public List<EmiIngredient> getCatalysts() {
            List<EmiIngredient> out = new ArrayList<>();
            for (String workplace : job.workplaces()) {
                ItemStack token = ZenteTraGuide.token(workplace);
                if (!token.isEmpty()) {
                    out.add(EmiStack.of(token));
                }
            }
            return out;
        }

        @Override
        public List<EmiStack> getOutputs() {
            return makes;
        }

        @Override
        public int getDisplayWidth() {
            return WIDTH;
        }

        @Override
        public int getDisplayHeight() {
            return HEIGHT;
        }

        @Override
        public void addWidgets(WidgetHolder widgets) {
            widgets.addSlot(EmiStack.of(ZenteTraGuide.token(job.token())), 0, 0);
            widgets.addText(Component.literal(job.name()).withStyle(ChatFormatting.BOLD),
                    22, 5, TEXT, false);

            // Catalysts fill the top row from the right edge leftwards, at 18-pixel steps starting
            // at x 144.
            int x = WIDTH - 18;
            for (EmiIngredient catalyst : getCatalysts()) {
                widgets.addSlot(catalyst, x, 0).catalyst(true);
                x -= 18;
            }

            int y = 22;
            if (!tools.isEmpty()) {
                widgets.addText(Component.literal("Uses:"), 2, y, TEXT, false);
                y = row(widgets, tools, y + 10, false) + 4;
            }
            // The flattened outputs are empty when no produced item resolves, and then no label
            // is drawn.
            if (!makes.isEmpty()) {
                widgets.addText(Component.literal("Brings in:"), 2, y, TEXT, false);
                // Rebuilt from job.makes rather than reusing the flattened outputs, so each
                // ingredient keeps one slot with all its alternatives.
                y = row(widgets, ingredients(job.makes()), y + 10, true) + 4;
            }
            text(widgets, job.text()
                    + (job.workplaces().isEmpty()
                    ? " No building needed."
                    : " Works at the building(s) top right."), y);
        }
    }
}
