/*
 * Console lines that set up and drive the client: recipe viewers, config screen, layers, client mixins (issue 16).
 */
package net.zentetra.host;

final class ClientLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
