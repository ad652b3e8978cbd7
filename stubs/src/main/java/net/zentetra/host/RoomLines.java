/*
 * Console lines that set up and drive rooms, storage, paths and hazards (issue 15).
 */
package net.zentetra.host;

final class RoomLines implements Console.Lines {
    @Override
    public boolean run(String[] w, String line) {
        return false;
    }
}
