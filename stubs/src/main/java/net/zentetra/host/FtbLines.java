/*
 * Console lines that set up and drive FTB Teams and FTB Quests (issue 5).
 */
package net.zentetra.host;

final class FtbLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
