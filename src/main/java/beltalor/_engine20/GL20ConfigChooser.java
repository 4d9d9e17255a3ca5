/*
 * Asks EGL for a config that supports GLES 2.0 with at least 5-6-5 bit colour and a 16-bit depth
 * buffer, and returns the first one EGL ranks.
 */
package beltalor._engine20;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

/**
 * Chooses an EGL config that renders GLES 2.0 in colour with a depth buffer.
 */
public class GL20ConfigChooser
{
	public EGLConfig chooseConfig(EGLDisplay display)
	{
		int[] attributes = {
			EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGL14.EGL_RED_SIZE, 5,
			EGL14.EGL_GREEN_SIZE, 6,
			EGL14.EGL_BLUE_SIZE, 5,
			EGL14.EGL_DEPTH_SIZE, 16,
			EGL14.EGL_NONE
		};
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Only one config is requested; a failed call or no match throws with the EGL error.
		if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0)
			throw new RuntimeException("No GLES 2.0 config: EGL error " + EGL14.eglGetError());
		return configs[0];
	}
}
