/*
 * Console lines that set up and drive Farmers and modded crops (issue 11).
 */
package net.zentetra.host;

final class FarmLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
