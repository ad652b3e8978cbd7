/*
 * Console lines that set up and drive the Blacksmith's orders and copper smithing (issue 9).
 */
package net.zentetra.host;

final class ForgeLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
