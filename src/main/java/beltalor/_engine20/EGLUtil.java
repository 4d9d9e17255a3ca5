package beltalor._engine20;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.SurfaceHolder;

/**
 * One EGL display and GLES 2.0 context, and the window surfaces made for it.
 */
public class EGLUtil
{
	/**
	 * A SurfaceHolder and the EGL surface made for it, if any.
	 */
	public static class EGLSurfaceHolder
	{
		SurfaceHolder surfaceHolder;
		EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

		public EGLSurfaceHolder()
		{
		}

		public void setSurface(SurfaceHolder holder)
		{
			surfaceHolder = holder;
		}

		public boolean hasEGLSurface()
		{
			return eglSurface != EGL14.EGL_NO_SURFACE;
		}
	}

	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private EGLConfig config;
	private EGLContext context = EGL14.EGL_NO_CONTEXT;

	public boolean hasContext()
	{
		return context != EGL14.EGL_NO_CONTEXT;
	}

	public void createContext(GL20ConfigChooser chooser)
	{
		if (display == EGL14.EGL_NO_DISPLAY)
		{
			display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
			int[] version = new int[2];
			EGL14.eglInitialize(display, version, 0, version, 1);
			config = chooser.chooseConfig(display);
		}
		int[] attributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, attributes, 0);
		if (context == null || context == EGL14.EGL_NO_CONTEXT)
			throw new RuntimeException("eglCreateContext failed: EGL error " + EGL14.eglGetError());
	}

	/**
	 * Makes the holder's surface current, creating it first if it has none.
	 */
	public boolean makeCurrent(EGLSurfaceHolder h)
	{
		if (!h.hasEGLSurface())
		{
			int[] attributes = { EGL14.EGL_NONE };
			h.eglSurface = EGL14.eglCreateWindowSurface(display, config, h.surfaceHolder, attributes, 0);
			if (h.eglSurface == null)
				h.eglSurface = EGL14.EGL_NO_SURFACE;
		}
		return h.hasEGLSurface() && EGL14.eglMakeCurrent(display, h.eglSurface, h.eglSurface, context);
	}

	/**
	 * Shows the frame; a lost context is dropped, so the next frame makes a new one.
	 */
	public void swap(EGLSurfaceHolder h)
	{
		if (!EGL14.eglSwapBuffers(display, h.eglSurface) && EGL14.eglGetError() == EGL14.EGL_CONTEXT_LOST)
			context = EGL14.EGL_NO_CONTEXT;
	}

	public void destroySurface(EGLSurfaceHolder h)
	{
		if (h.hasEGLSurface())
		{
			makeContextCurrent();
			EGL14.eglDestroySurface(display, h.eglSurface);
			h.eglSurface = EGL14.EGL_NO_SURFACE;
		}
	}

	/**
	 * Makes the context current with no surface.
	 */
	public void makeContextCurrent()
	{
		EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, context);
	}

	public void finish()
	{
		if (display != EGL14.EGL_NO_DISPLAY)
		{
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			if (hasContext())
				EGL14.eglDestroyContext(display, context);
			EGL14.eglTerminate(display);
		}
		context = EGL14.EGL_NO_CONTEXT;
		display = EGL14.EGL_NO_DISPLAY;
	}
}
