package beltalor._engine20;

import android.content.Context;

/**
 * Wallpaper defaults on top of GL20Renderer: empty lifecycle hooks and orientation helpers.
 */
public abstract class BaseWallpaperRenderer extends GL20Renderer
{
        public BaseWallpaperRenderer(Context context)
        {
                super(context);
        }

        /**
         * Frees meshes, then textures, then shaders, all through the current rm.gl.
         */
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
        
        public void onOffsetsChanged(float xOffset, float yOffset)
        {
                return;
        }

        protected final boolean isLandscape()
        {
                // A square surface counts as portrait.
                return surfaceWidth() > surfaceHeight();
        }
        protected final boolean isPortrait()
        {
                return !isLandscape();
        }
        
}
