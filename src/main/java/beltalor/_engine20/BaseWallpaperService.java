/*
 * Runs a live wallpaper in which one renderer and one RendererThread, created in onCreate, are
 * shared by every engine the service hands out. Each engine owns its own EGL surface holder and
 * forwards surface creation, size, destruction and visibility to the shared thread. Becoming
 * visible makes an engine the current one and points the thread at its surface; only the current
 * engine may pause the thread. onDestroy finishes the thread.
 */
package beltalor._engine20;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseWallpaperService<DerivedRenderer extends BaseRenderer> extends WallpaperService
{

	private RendererThread rendererThread;
	protected DerivedRenderer renderer;
	private BaseWallpaperEngine currentEngine;

	@Override
	public void onCreate()
	{
        Utility.logD("BaseWallpaperService.onCreate()");
        
		super.onCreate();
		
		// Created lazily through the subclass hook, so a renderer already set before onCreate is
		// kept.
		if (renderer == null)
		{
			renderer = createRenderer();
		}
		
		if (rendererThread == null)
		{
			rendererThread = new RendererThread(renderer);
		}
		
		rendererThread.start();
	}
	
	//Statistics hooks
	protected void onPause()
	{
		MobclickAgent.onPause(this);
	}
	
	protected void onResume()
	{
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onDestroy()
	{
		Utility.logD("BaseWallpaperService.onDestroy()");
		rendererThread.finish();
		super.onDestroy();
	}
	
	@Override
	public Engine onCreateEngine()
	{
		return new BaseWallpaperEngine();
	}

	protected abstract DerivedRenderer createRenderer();

	public class BaseWallpaperEngine extends Engine
	{
		private final EGLUtil.EGLSurfaceHolder eglSurfaceHolder = new EGLUtil.EGLSurfaceHolder();

		protected BaseWallpaperEngine()
		{
			super();
		}

		@Override
		public void onSurfaceCreated(final SurfaceHolder holder)
		{
            Utility.logD("BaseWallpaperEngine.onSurfaceCreated()");
            super.onSurfaceCreated(holder);
			// Only records the surface; the thread is not told about it until the engine becomes
			// visible.
			eglSurfaceHolder.setSurface(holder);
		}

		@Override
		public void onSurfaceDestroyed(final SurfaceHolder holder)
		{
            Utility.logD("BaseWallpaperEngine.onSurfaceDestroyed()");
			rendererThread.onSurfaceDestroyed(eglSurfaceHolder);
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
            super.onVisibilityChanged(visible);
            Utility.logD("BaseWallpaperEngine.onVisibilityChanged( "+(visible?"true":"false")+" )");
			
			if (visible)
			{
	            // Example: a preview engine and the real engine both exist; the later one to
	            // become visible is current, so the other going invisible does not pause
	            // rendering.
	            currentEngine = this;
				rendererThread.onSurfaceCurrent(eglSurfaceHolder);
				rendererThread.onResume();
			}
			else if (this == currentEngine)
			{
				rendererThread.onPause();
			}
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
		{
            Utility.logD(String.format("BaseWallpaperEngine.onSurfaceChanged( %d, %d )", width, height));
			rendererThread.onSurfaceResized(width, height);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			
			// Send notification only when we're a real wallpaper
			if (!isPreview())
			{
				renderer.onOffsetsChanged(xOffset, yOffset);
			}
		}
	}
}
