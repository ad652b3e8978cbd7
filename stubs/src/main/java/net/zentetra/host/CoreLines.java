/*
 * Console lines that set up and drive villages' core jobs: modpack check, golem hats, saved data, job cache, upkeep, raids (issue 4).
 */
package net.zentetra.host;

final class CoreLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
