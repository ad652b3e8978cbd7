/*
 * Console lines that set up and drive Lumberjacks and trees (issue 12).
 */
package net.zentetra.host;

final class TreeLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
