/*
 * Console lines that set up and drive Couriers and Sophisticated Backpacks (issue 8).
 */
package net.zentetra.host;

final class CourierLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
