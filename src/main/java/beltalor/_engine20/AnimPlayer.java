package beltalor._engine20;

/**
 * Plays frames firstFrame..lastFrame over the given seconds, looping or holding the last frame.
 */
public class AnimPlayer
{
	private final int firstFrame;
	private final int lastFrame;
	private final float seconds;
	private final boolean loop;
	private float time;

	public AnimPlayer(int firstFrame, int lastFrame, float seconds, boolean loop)
	{
		this.firstFrame = firstFrame;
		this.lastFrame = lastFrame;
		this.seconds = seconds;
		this.loop = loop;
	}

	public void update(float timeDelta)
	{
		time += timeDelta;
		if (loop)
			time %= seconds;
		else if (time > seconds)
			time = seconds;
	}

	/**
	 * The current frame, fractional between two whole frames.
	 */
	public float getFrame()
	{
		float count = lastFrame - firstFrame + (loop ? 1 : 0);
		return Math.min(firstFrame + count * time / seconds, lastFrame + (loop ? 1 : 0));
	}
}
