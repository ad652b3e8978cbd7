/*
 * Console lines that set up and drive workers' modded tools and armour (issue 10).
 */
package net.zentetra.host;

final class ToolLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
