package beltalor._engine20;

/**
 * The one thread that draws for a renderer, on the surface last made current. It waits while
 * paused or without a surface of some size.
 */
public class RendererThread extends Thread
{
	private final BaseRenderer renderer;
	private final EGLUtil egl = new EGLUtil();

	private EGLUtil.EGLSurfaceHolder currentHolder;
	private EGLUtil.EGLSurfaceHolder releaseRequest;
	private boolean paused = true;
	private boolean finished;
	private int width;
	private int height;

	public RendererThread(BaseRenderer renderer)
	{
		super("RendererThread");
		this.renderer = renderer;
	}

	public synchronized void onSurfaceCurrent(EGLUtil.EGLSurfaceHolder holder)
	{
		currentHolder = holder;
		notifyAll();
	}

	/**
	 * Returns once the thread has released the holder's EGL surface.
	 */
	public synchronized void onSurfaceDestroyed(EGLUtil.EGLSurfaceHolder holder)
	{
		if (currentHolder == holder)
			currentHolder = null;
		releaseRequest = holder;
		notifyAll();
		while (releaseRequest != null && isAlive())
		{
			try
			{
				wait(100);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
		// A thread that is not running holds no EGL surface.
		releaseRequest = null;
	}

	public synchronized void onSurfaceResized(int width, int height)
	{
		this.width = width;
		this.height = height;
		notifyAll();
	}

	public synchronized void onPause()
	{
		paused = true;
		notifyAll();
	}

	public synchronized void onResume()
	{
		paused = false;
		notifyAll();
	}

	/**
	 * Ends the loop and waits for the thread, which destroys the renderer and releases EGL.
	 */
	public void finish()
	{
		synchronized (this)
		{
			finished = true;
			notifyAll();
		}
		try
		{
			join();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run()
	{
		boolean rendererPaused = true;
		boolean contextChanged = false;
		EGLUtil.EGLSurfaceHolder drawing = null;
		try
		{
			for (;;)
			{
				int w, h;
				synchronized (this)
				{
					if (releaseRequest != null)
					{
						egl.destroySurface(releaseRequest);
						if (drawing == releaseRequest)
							drawing = null;
						releaseRequest = null;
						notifyAll();
					}
					if (finished)
						break;
					// A surface of no size yet has nothing to draw on.
					if (paused || currentHolder == null || width == 0 || height == 0)
					{
						if (!rendererPaused)
						{
							rendererPaused = true;
							renderer.onPause();
						}
						wait();
						continue;
					}
					drawing = currentHolder;
					w = width;
					h = height;
				}

				if (!egl.hasContext())
				{
					egl.createContext(renderer.getConfigChooser());
					contextChanged = true;
				}
				if (!egl.makeCurrent(drawing))
				{
					sleep(10);
					continue;
				}
				if (contextChanged)
				{
					contextChanged = false;
					renderer.onContextChanged();
				}
				if (rendererPaused)
				{
					rendererPaused = false;
					renderer.onResume();
				}
				long start = System.nanoTime();
				renderer.onSurfaceChanged(w, h);
				renderer.onDrawFrame();
				egl.swap(drawing);

				long minFrameNanos = (long)(1e9f / renderer.getRenderFrequencyMax());
				long rest = minFrameNanos - (System.nanoTime() - start);
				if (rest > 0)
					sleep(rest / 1000000L, (int)(rest % 1000000L));
			}
		}
		catch (InterruptedException e)
		{
			// Asked to stop.
		}
		finally
		{
			if (egl.hasContext())
			{
				egl.makeContextCurrent();
				renderer.onDestroy();
			}
			if (drawing != null)
				egl.destroySurface(drawing);
			egl.finish();
		}
	}
}
