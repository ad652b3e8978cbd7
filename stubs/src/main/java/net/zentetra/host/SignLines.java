/*
 * Console lines that set up and drive way signs, nomad tips, trader supply lots and Diorama claims (issue 6).
 */
package net.zentetra.host;

final class SignLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
