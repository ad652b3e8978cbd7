/* Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotsView: passed to draw, never read by the mod. */
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
