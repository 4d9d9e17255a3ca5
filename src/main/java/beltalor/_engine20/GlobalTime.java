package beltalor._engine20;

public final class GlobalTime
{
	/**
	 * base + amplitude * sin(2 pi (time * frequency + phase)); frequency in cycles per second,
	 * phase in cycles.
	 */
	public static float waveSin(float time, float base, float amplitude, float phase, float frequency)
	{
		return base + amplitude * (float)Math.sin(2.0 * Math.PI * (time * frequency + phase));
	}
}
