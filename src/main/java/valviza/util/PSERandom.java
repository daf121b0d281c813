package valviza.util;

import java.util.Random;

/**
 * Used to randomise elements by PSE routines.  All methods delegate to a
 * single shared random number generator.
 */
public class PSERandom
{
    /**
     * The shared random number generator used by PSE activities.
     */
    private static final Random s_Random = new Random();

    /**
     * Reseeds our random number generator to a known value, so that
     * results can be reproduced.
     *
     * @param seed the seed used to initialise the generator
     */
    public static synchronized void setSeed(long seed)
    {
        // The sequence that follows repeats only if no other thread draws from the shared
        // generator in between.
        s_Random.setSeed(seed);
    }

    public static boolean nextBoolean()
    {
        return s_Random.nextBoolean();
    }

    public static void nextBytes(byte[] bytes)
    {
        s_Random.nextBytes(bytes);
    }

    public static double nextDouble()
    {
        return s_Random.nextDouble();
    }

    public static float nextFloat()
    {
        return s_Random.nextFloat();
    }

    public static synchronized double nextGaussian()
    {
        return s_Random.nextGaussian();
    }

    public static int nextInt()
    {
        return s_Random.nextInt();
    }

    public static int nextInt(int n)
    {
        // n must be positive, or Random throws IllegalArgumentException.
        return s_Random.nextInt(n);
    }

    public static long nextLong()
    {
        return s_Random.nextLong();
    }
}
