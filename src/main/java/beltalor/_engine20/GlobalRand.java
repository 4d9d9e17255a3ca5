package beltalor._engine20;

import java.util.Random;

/**
 * One random source for the whole engine.
 */
public final class GlobalRand
{
	public static final Random rand = new Random();

	/**
	 * A float from min up to max.
	 */
	public static float floatRange(float min, float max)
	{
		return min + rand.nextFloat() * (max - min);
	}

	/**
	 * An int from min up to max, max excluded.
	 */
	public static int intRange(int min, int max)
	{
		return min + rand.nextInt(max - min);
	}

	public static boolean flipCoin()
	{
		return rand.nextBoolean();
	}
}
