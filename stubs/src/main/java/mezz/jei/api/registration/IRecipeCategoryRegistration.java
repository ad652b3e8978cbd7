/* Stand-in for JEI's mezz.jei.api.registration.IRecipeCategoryRegistration: keeps the registered categories. */
package mezz.jei.api.registration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;

/**
 * Here a class exposing its list; in JEI an interface.
 */
public class IRecipeCategoryRegistration {
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final IJeiHelpers helpers = new IJeiHelpers();

    public IJeiHelpers getJeiHelpers() {
        return helpers;
    }

    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        categories.addAll(Arrays.asList(recipeCategories));
    }
}
