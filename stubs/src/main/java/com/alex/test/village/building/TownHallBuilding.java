/* Stand-in for the villages mod's com.alex.test.village.building.TownHallBuilding. */
package com.alex.test.village.building;

public class TownHallBuilding extends Building {
}
