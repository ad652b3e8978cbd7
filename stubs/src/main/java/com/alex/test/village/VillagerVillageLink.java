/* Stand-in for the villages mod's com.alex.test.village.VillagerVillageLink: which village an NPC
   belongs to. */
package com.alex.test.village;

import java.util.UUID;

public record VillagerVillageLink(UUID villageId) {
}
