/*
 * Console lines that set up and drive Born in Chaos raids and raid rewards (issue 7).
 */
package net.zentetra.host;

final class ChaosLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
