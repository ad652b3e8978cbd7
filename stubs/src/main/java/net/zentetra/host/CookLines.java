/*
 * Console lines that set up and drive the Cook and Farmer's Delight (issues 13 and 14).
 */
package net.zentetra.host;

final class CookLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
