/*
 * Live wallpaper service that builds an IsolatedRenderer and an engine that forwards touch input
 * to it. The engine turns on touch events when created, reports a double tap when two downs fall
 * within 225 ms, and passes each pointer's position and pressure to the renderer.
 */
package beltalor.koipond;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import beltalor._engine20.BaseWallpaperService;

public final class WallpaperService extends BaseWallpaperService<IsolatedRenderer>
{
	protected IsolatedRenderer createRenderer()
	{
		return new IsolatedRenderer(this);
	}
	
	@Override
	public Engine onCreateEngine()
	{
		return new WallpaperEngine();
	}
	
	final class WallpaperEngine extends BaseWallpaperEngine
	{
		WallpaperEngine()
		{
			super();
		}
		

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
		    
		    setTouchEventsEnabled(true);
		}
		
		private static final long tapTimeThreshold = 225;
		private long tapTimePrev;
		
		@Override
		public void onTouchEvent(MotionEvent event)
		{
			super.onTouchEvent(event);
			
			final int rawAction = event.getAction();
			final int action = rawAction & MotionEvent.ACTION_MASK;
			int index;
			final int pcount;
			
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					long tapTime = event.getDownTime();
					// tapTimePrev starts at zero, so the first down only counts as a double tap if
					// its own down time is under 225 ms.
					if (tapTime - tapTimePrev < tapTimeThreshold)
					{
						renderer.onDoubleTap();
					}
					tapTimePrev = tapTime;
					// fall through:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_DOWN:
					// motion continues as the cursor takes this position, despite being up etc.
					index = (rawAction & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					// The index bits of the raw action pick the pointer that changed; for plain
					// down and up they are zero, so pointer 0 is reported.
					renderer.onTouch(event.getX(index), event.getY(index), event.getPressure(index));
					break;
				case MotionEvent.ACTION_MOVE:
					pcount = event.getPointerCount();
					// Move events carry every active pointer, so each one is passed on.
					for (index = 0; index < pcount; index++)
						renderer.onTouch(event.getX(index), event.getY(index), event.getPressure(index));
					break;
			}
		}
	}
}
