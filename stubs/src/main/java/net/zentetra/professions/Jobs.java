/* Stand-in for ZenteTra Professions' net.zentetra.professions.Jobs: the profession that mod adds, as the villages mod knows it. */
package net.zentetra.professions;

import com.alex.test.village.villagers.core.Profession;

public final class Jobs {
    public static final Profession COURIER = find("COURIER");

    private Jobs() {
    }

    private static Profession find(String name) {
        for (Profession p : Profession.values()) {
            if (p.name().equals(name)) return p;
        }
        return null;
    }
}
