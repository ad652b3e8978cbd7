/*
 * Registers a client-side REI plugin that presents ZenteTra guide entries as two recipe-like
 * categories, Buildings and Jobs. registerDisplays creates one display per guide entry whose item
 * token resolves to a non-empty stack, converting guide slots to REI ingredients with entries().
 * Each category's setupDisplay lays out widgets from top to bottom: the token slot and bold name,
 * then labelled slot rows placed by row(), then wrapped description text clipped to the remaining
 * height. The town hall and guide book tokens, when they exist, are registered as workstations for
 * both categories.
 */
package net.zentetra.integrations.compat.rei;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.gui.Renderer;
import me.shedaniel.rei.api.client.gui.widgets.Slot;
import me.shedaniel.rei.api.client.gui.widgets.Widget;
import me.shedaniel.rei.api.client.gui.widgets.Widgets;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.category.CategoryRegistry;
import me.shedaniel.rei.api.client.registry.display.DisplayCategory;
import me.shedaniel.rei.api.client.registry.display.DisplayRegistry;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.util.EntryIngredients;
import me.shedaniel.rei.api.common.util.EntryStacks;
import me.shedaniel.rei.forge.REIPluginClient;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.zentetra.integrations.compat.ZenteTraGuide;

/** REI recipe-list guide for ZenteTra: one category of Buildings and one of Jobs,
 *  generated from {@link ZenteTraGuide}. */
@REIPluginClient
public final class ZenteTraRei implements REIClientPlugin {

    static final CategoryIdentifier<BuildingDisplay> BUILDINGS =
            CategoryIdentifier.of("zentetra_integrations", "buildings");
    static final CategoryIdentifier<JobDisplay> JOBS =
            CategoryIdentifier.of("zentetra_integrations", "jobs");

    /**
     * Display size in pixels, wrap width for the description, and the opaque ARGB colour used for
     * labels and body text.
     */
    static final int WIDTH = 170, HEIGHT = 158, TEXT_WIDTH = 160, TEXT = 0xFF404040;

    @Override
    public void registerCategories(CategoryRegistry reg) {
        reg.add(new BuildingCategory(), new JobCategory());
        // The town hall and guide book open both categories, when present.
        for (ItemStack s : List.of(ZenteTraGuide.token("town_hall"), ZenteTraGuide.token("guide_book"))) {
            // Missing items yield empty stacks, which are skipped rather than registered.
            if (s.isEmpty()) continue;
            reg.addWorkstations(BUILDINGS, EntryStacks.of(s));
            reg.addWorkstations(JOBS, EntryStacks.of(s));
        }
    }

    @Override
    public void registerDisplays(DisplayRegistry reg) {
        // Entries whose token item is missing get no display, so the categories show only entries
        // that resolve.
        for (ZenteTraGuide.Building b : ZenteTraGuide.BUILDINGS)
            if (!ZenteTraGuide.token(b.token()).isEmpty()) reg.add(new BuildingDisplay(b));
        for (ZenteTraGuide.Job j : ZenteTraGuide.JOBS)
            if (!ZenteTraGuide.token(j.token()).isEmpty()) reg.add(new JobDisplay(j));
    }

    /// Resolve `slots` to REI entry ingredients, skipping empty ones.
    static List<EntryIngredient> entries(List<ZenteTraGuide.Slot> slots) {
        List<EntryIngredient> out = new ArrayList<>();
        for (ZenteTraGuide.Slot s : slots) {
            var ing = ZenteTraGuide.ingredient(s);
            // Slots that resolve to an empty ingredient are dropped, so the result can be shorter
            // than slots.
            if (!ing.isEmpty()) out.add(EntryIngredients.ofIngredient(ing));
        }
        return out;
    }

    /// Lay a row of slots (9 per row); returns the y to continue below.
    static int row(List<Widget> w, List<EntryIngredient> slots, int x, int y, boolean output) {
        int i = 0;
        for (EntryIngredient e : slots) {
            // Slot i goes to column i % 9 and row i / 9, 18 px apart; for example, the tenth slot
            // (i = 9) sits at x, y + 18.
            Slot slot = Widgets.createSlot(new Point(x + (i % 9) * 18, y + (i / 9) * 18)).entries(e);
            w.add(output ? slot.markOutput() : slot.markInput());
            i++;
        }
        // Height rounds up to whole rows: 10 slots give (10 + 8) / 9 = 2 rows, so y + 36, while no
        // slots leave y unchanged.
        return i == 0 ? y : y + ((i + 8) / 9) * 18;
    }

    static void label(List<Widget> w, Component text, int x, int y) {
        w.add(Widgets.createLabel(new Point(x, y), text).leftAligned().noShadow().color(TEXT));
    }

    /// Word-wrapped body text drawn directly, starting at {@code y},
    /// drawing only full visual lines that fit above {@code bottom}.
    static void text(List<Widget> w, String text, int x, int y, int bottom) {
        // The text is split at draw time with the client font, so wrapping follows TEXT_WIDTH and
        // the current font.
        w.add(Widgets.createDrawableWidget((g, mx, my, delta) -> {
            Font font = Minecraft.getInstance().font;
            int ly = y;
            for (var line : font.split(FormattedText.of(text), TEXT_WIDTH)) {
                // Each line is 9 px tall; the first line whose bottom would pass bottom ends
                // drawing, so overflowing text is cut at a whole line.
                if (ly + 9 > bottom) break;
                g.drawString(font, line, x, ly, TEXT, false);
                ly += 9;
            }
        }));
    }

    record BuildingDisplay(ZenteTraGuide.Building b, List<EntryIngredient> needs,
                           List<EntryIngredient> optional) implements Display {
        BuildingDisplay(ZenteTraGuide.Building b) {
            // Guide slots are converted once, when the display is built.
            this(b, entries(b.needs()), entries(b.optional()));
        }
        @Override public List<EntryIngredient> getInputEntries() {
            // Needs and optional items are both inputs, so looking up the usages of any of them
            // finds this building.
            List<EntryIngredient> all = new ArrayList<>(needs); all.addAll(optional); return all;
        }
        @Override public List<EntryIngredient> getOutputEntries() {
            // The building's own token is the output, so looking up its recipe shows this page.
            return List.of(EntryIngredients.of(ZenteTraGuide.token(b.token())));
        }
        @Override public CategoryIdentifier<?> getCategoryIdentifier() { return BUILDINGS; }
    }

    static final class BuildingCategory implements DisplayCategory<BuildingDisplay> {
        @Override public CategoryIdentifier<? extends BuildingDisplay> getCategoryIdentifier() { return BUILDINGS; }
        @Override public Component getTitle() { return Component.literal("ZenteTra Buildings"); }
        @Override public Renderer getIcon() {
            ItemStack h = ZenteTraGuide.token("town_hall");
            // Falls back to a vanilla bell when the town hall token is missing.
            return EntryStacks.of(h.isEmpty() ? new ItemStack(Items.BELL) : h);
        }
        @Override public int getDisplayHeight() { return HEIGHT; }
        @Override public int getDisplayWidth(BuildingDisplay d) { return WIDTH; }
        @Override public List<Widget> setupDisplay(BuildingDisplay d, Rectangle bounds) {
            List<Widget> w = new ArrayList<>();
            w.add(Widgets.createRecipeBase(bounds));
            // Content is inset 5 px; the token slot sits top-left, with the name 22 px to its
            // right.
            int x = bounds.x + 5, y = bounds.y + 5;
            w.add(Widgets.createSlot(new Point(x, y))
                    .entries(EntryIngredients.of(ZenteTraGuide.token(d.b().token()))).markOutput());
            label(w, Component.literal(d.b().name()).withStyle(ChatFormatting.BOLD), x + 22, y + 5);
            // Sections start below the header. Each label takes 10 px before its slot row and 4 px
            // separate sections, so the description starts wherever the last section ended.
            int cy = y + 22;
            if (!d.needs().isEmpty()) { label(w, Component.literal("Needs:"), x, cy); cy = row(w, d.needs(), x, cy + 10, false) + 4; }
            if (!d.optional().isEmpty()) { label(w, Component.literal("Optional:"), x, cy); cy = row(w, d.optional(), x, cy + 10, false) + 4; }
            // The description may only use the space down to 4 px above the bottom edge.
            text(w, d.b().text(), x, cy, bounds.getMaxY() - 4);
            return w;
        }
    }

    record JobDisplay(ZenteTraGuide.Job j, List<EntryIngredient> tools,
                      List<EntryIngredient> makes) implements Display {
        JobDisplay(ZenteTraGuide.Job j) {
            this(j, entries(j.tools()), entries(j.makes()));
        }
        @Override public List<EntryIngredient> getInputEntries() {
            List<EntryIngredient> all = new ArrayList<>(tools);
            // The job token is listed with the tools as an input, and what the job brings in is
            // the output.
            all.add(EntryIngredients.of(ZenteTraGuide.token(j.token())));
            return all;
        }
        @Override public List<EntryIngredient> getOutputEntries() { return makes; }
        @Override public CategoryIdentifier<?> getCategoryIdentifier() { return JOBS; }
    }

    static final class JobCategory implements DisplayCategory<JobDisplay> {
        @Override public CategoryIdentifier<? extends JobDisplay> getCategoryIdentifier() { return JOBS; }
        @Override public Component getTitle() { return Component.literal("ZenteTra Jobs"); }
        @Override public Renderer getIcon() {
            ItemStack f = ZenteTraGuide.token("farmer_token");
            // Falls back to a vanilla iron hoe when the farmer token is missing.
            return EntryStacks.of(f.isEmpty() ? new ItemStack(Items.IRON_HOE) : f);
        }
        @Override public int getDisplayHeight() { return HEIGHT; }
        @Override public int getDisplayWidth(JobDisplay d) { return WIDTH; }
        @Override public List<Widget> setupDisplay(JobDisplay d, Rectangle bounds) {
            List<Widget> w = new ArrayList<>();
            w.add(Widgets.createRecipeBase(bounds));
            int x = bounds.x + 5, y = bounds.y + 5;
            w.add(Widgets.createSlot(new Point(x, y))
                    .entries(EntryIngredients.of(ZenteTraGuide.token(d.j().token()))).markInput());
            label(w, Component.literal(d.j().name()).withStyle(ChatFormatting.BOLD), x + 22, y + 5);
            // Small slots showing the building(s) this job works at, top-right.
            int wx = bounds.getMaxX() - 23;
            // Starting 23 px in from the right edge, each resolved workplace slot steps 18 px
            // left; missing tokens take no space.
            for (String place : d.j().workplaces()) {
                ItemStack t = ZenteTraGuide.token(place);
                if (t.isEmpty()) continue;
                w.add(Widgets.createSlot(new Point(wx, y)).entries(EntryIngredients.of(t)));
                wx -= 18;
            }
            int cy = y + 22;
            if (!d.tools().isEmpty()) { label(w, Component.literal("Uses:"), x, cy); cy = row(w, d.tools(), x, cy + 10, false) + 4; }
            // Items brought in are marked as outputs, unlike the input rows above.
            if (!d.makes().isEmpty()) { label(w, Component.literal("Brings in:"), x, cy); cy = row(w, d.makes(), x, cy + 10, true) + 4; }
            // The closing sentence depends only on whether workplaces are listed, even if none of
            // their tokens resolved.
            text(w, d.j().text() + (d.j().workplaces().isEmpty() ? " No building needed."
                    : " Works at the building(s) top right."), x, cy, bounds.getMaxY() - 4);
            return w;
        }
    }
}
