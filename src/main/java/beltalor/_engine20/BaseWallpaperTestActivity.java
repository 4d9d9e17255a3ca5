/*
 * Hosts a renderer in an activity for testing: onCreate starts a RendererThread for it and routes
 * the SurfaceView's callbacks to that thread, and the activity's resume, pause and destroy become
 * the thread's. The thread starts paused, so nothing draws until onResume.
 */
package beltalor._engine20;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows layout testactivitylayout and runs the subclass's renderer, if any, on its SurfaceView as
 * the wallpaper engine does.
 */
public abstract class BaseWallpaperTestActivity extends Activity implements SurfaceHolder.Callback
{
	/**
	 * One holder serves every surface this activity gets; once a surface is destroyed its EGL
	 * surface is cleared, so the next one is made anew.
	 */
	private final EGLUtil.EGLSurfaceHolder eglSurfaceHolder = new EGLUtil.EGLSurfaceHolder();
	private RendererThread rendererThread;

	protected abstract BaseWallpaperRenderer createRenderer();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testactivitylayout);

		BaseWallpaperRenderer renderer = createRenderer();
		// The surface callback is added only with a renderer, so the surface methods below can use
		// rendererThread without a null check.
		if (renderer != null)
		{
			rendererThread = new RendererThread(renderer);
			rendererThread.start();
			((SurfaceView)findViewById(R.id.gamesurfaceview)).getHolder().addCallback(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (rendererThread != null)
			rendererThread.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (rendererThread != null)
			rendererThread.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Blocks until the render thread has exited, before the activity itself is torn down.
		if (rendererThread != null)
			rendererThread.finish();
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		eglSurfaceHolder.setSurface(holder);
		rendererThread.onSurfaceCurrent(eglSurfaceHolder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		rendererThread.onSurfaceResized(width, height);
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Blocks until the render thread has released the EGL surface, so nothing draws to it
		// after the holder's surface goes.
		rendererThread.onSurfaceDestroyed(eglSurfaceHolder);
	}
}
