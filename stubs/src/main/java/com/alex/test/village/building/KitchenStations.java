/* Stand-in for the villages mod's com.alex.test.village.building.KitchenStations: what a cook's
   planner sees of a kitchen (KitchenBuilding is one). */
package com.alex.test.village.building;

public interface KitchenStations {
}
