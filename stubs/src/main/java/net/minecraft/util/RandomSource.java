/* Stand-in for Minecraft's net.minecraft.util.RandomSource: a seedable random number source. */
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        // Backed by java.util.Random, not Minecraft's generator, so sequences differ.
        return new Simple(new Random());
    }

    int nextInt(int bound);

    float nextFloat();

    double nextDouble();

    record Simple(Random random) implements RandomSource {
        @Override
        public int nextInt(int bound) { return random.nextInt(bound); }

        @Override
        public float nextFloat() { return random.nextFloat(); }

        @Override
        public double nextDouble() { return random.nextDouble(); }
    }
}
