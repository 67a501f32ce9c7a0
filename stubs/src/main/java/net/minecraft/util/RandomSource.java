// Stand-in for Minecraft's RandomSource (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

/**
 * Both factories wrap a java.util.Random, unlike Minecraft, where RandomSource is backed by its
 * own generator classes.
 */
public interface RandomSource {
    /** create: an unseeded source. */
    static RandomSource m_216327_() {
        return new JavaRandom(new Random());
    }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        return new JavaRandom(new Random(seed));
    }

    double m_188500_();

    int m_188503_(int bound);

    long m_188505_();

    boolean m_188499_();

    final class JavaRandom implements RandomSource {
        private final Random random;

        JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public double m_188500_() { return random.nextDouble(); }

        @Override
        public int m_188503_(int bound) { return random.nextInt(bound); }

        @Override
        public long m_188505_() { return random.nextLong(); }

        @Override
        public boolean m_188499_() { return random.nextBoolean(); }
    }
}
