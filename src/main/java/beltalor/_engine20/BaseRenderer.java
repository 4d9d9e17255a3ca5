package beltalor._engine20;

import android.content.Context;

/**
 * Abstract base for the engine's renderers; subclasses draw in onDrawFrame and may react to size
 * changes in onSizeChanged.
 */
public abstract class BaseRenderer
{
	private final GL20ConfigChooser configChooser;
	
	protected final Context  context;
	protected final RenderManager rm;
	private int surfaceWidth;
	private int surfaceHeight;
	
	public BaseRenderer(Context context)
	{
		// Runs before context is assigned, so an override of createConfigChooser must not rely on
		// this.context or on subclass fields.
		this.configChooser = createConfigChooser();
		this.context = context;
		this.rm = new RenderManager(this, context);
	}

	public void onDestroy()
	{
		rm.meshManager.unload(rm.gl);
		rm.texManager.unload(rm.gl);
		rm.shaderManager.unload(rm.gl);
	}

	/**
	 * Called when the renderer is no longer visible, if it was previously visible.
	 */
	public void onPause()
	{
		return;
	}

	/**
	 * Called when the renderer becomes visible after having not been previously. 
	 */
	public void onResume()
	{
		return;
	}
		
	/**
	 * Called when the GL context has been replaced.  Lets the RenderManager react to the
	 * new context and restores the viewport.
	 */
	public void onContextChanged()
	{
		rm.onContextChanged();

		// The viewport belongs to the GL context, so a replaced context needs the stored size
		// applied again.
		rm.gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
	}
	
	public final void onSurfaceChanged(int width, int height)
	{
		// Width and height start at 0, so a first report of 0x0 neither sets the viewport nor
		// calls onSizeChanged.
		if ((width != this.surfaceWidth) || (height != this.surfaceHeight))
		{
			this.surfaceWidth = width;
			this.surfaceHeight = height;

			rm.gl.glViewport(0, 0, surfaceWidth, surfaceHeight);

			onSizeChanged();
		}
	}

	public abstract void onDrawFrame();

	public void onOffsetsChanged(float xOffset, float yOffset)
	{
		return;
	}

	public final GL20ConfigChooser getConfigChooser()
	{
		return configChooser;
	}

	public float getRenderFrequencyMax()
    {
	    return 1080f;
    }

	protected final int surfaceWidth()
	{
		return surfaceWidth;
	}
	
	protected final int surfaceHeight()
	{
		return surfaceHeight;
	}

	protected final float surfaceAspectRatio()
	{
		// A height of 0 gives Infinity or NaN; 1080 by 1920 gives 0.5625.
		return (float)surfaceWidth / (float)surfaceHeight;
	}
	
	protected boolean isLandscape()
	{
		// A square surface counts as portrait.
		return surfaceWidth() > surfaceHeight();
	}
	protected boolean isPortrait()
	{
		return !isLandscape();
	}
	
	protected void onSizeChanged()
	{
		return;
	}
	
	protected GL20ConfigChooser createConfigChooser()
	{
		return new GL20ConfigChooser();
	}

}
