package beltalor._engine20;

import android.content.Context;

/**
 * A GLES 2.0 renderer with a scene of things and the time step of each frame.
 */
public abstract class GL20Renderer extends BaseRenderer
{
	/**
	 * The longest step a frame takes, so a pause does not make things jump.
	 */
	public static final float MAX_TIME_DELTA = 0.1f;

	public final ThingManager tm = new ThingManager();
	private long lastFrameNanos;

	public GL20Renderer(Context context)
	{
		super(context);
	}

	/**
	 * Seconds since the previous frame, at most MAX_TIME_DELTA; 0 on the first frame.
	 */
	protected float nextTimeDelta()
	{
		long now = System.nanoTime();
		float delta = (lastFrameNanos == 0) ? 0.0f : Math.min((now - lastFrameNanos) / 1e9f, MAX_TIME_DELTA);
		lastFrameNanos = now;
		return delta;
	}
}
