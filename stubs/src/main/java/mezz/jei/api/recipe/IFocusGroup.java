/* Stand-in for JEI's mezz.jei.api.recipe.IFocusGroup: passed to setRecipe, never read by the mod. */
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
