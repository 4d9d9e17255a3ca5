/*
 * Drives a wallpaper service and its settings activity through Robolectric as the system would,
 * then prints what they hold. The engine gets a 1080 by 1920 surface and is made visible. It then
 * receives two taps, and the scene's things are read through the service's renderer and printed by
 * target name. Last, the service is destroyed and each preference of the settings screen is listed
 * with its summary.
 */
package beltalor.koipond;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.SurfaceView;

import beltalor._engine20.BaseWallpaperService;
import beltalor._engine20.Thing;

/**
 * The start: plays the system's part for the wallpaper and its settings under Robolectric, and
 * prints what they hold. Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class PondExample
{
	@Test
	public void run() throws Exception
	{
		ServiceController<WallpaperService> controller = Robolectric.buildService(WallpaperService.class).create();
		WallpaperService service = controller.get();
		WallpaperService.WallpaperEngine engine = (WallpaperService.WallpaperEngine)service.onCreateEngine();
		SurfaceView view = new SurfaceView(service);
		// These calls follow the order the system uses for a wallpaper engine: create, surface
		// created, surface sized, then visible.
		engine.onCreate(view.getHolder());
		engine.onSurfaceCreated(view.getHolder());
		engine.onSurfaceChanged(view.getHolder(), 0, 1080, 1920);
		engine.onVisibilityChanged(true);
		// A wall-clock wait, so anything running on its own threads gets time before the taps.
		Thread.sleep(2000);

		// Robolectric's clock starts near 0; the engine would take a first tap within 225 ms of 0 for a second one.
		long downTime = SystemClock.uptimeMillis() + 1000;
		// Two downs at the same point, 100 ms apart, make the double tap the printout names.
		for (long t : new long[] { downTime, downTime + 100 })
		{
			// After the action come x, y, pressure 0.8, size, meta state, x and y precision,
			// device id and edge flags.
			MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 700, 0.8f, 1.0f, 0, 1.0f, 1.0f, 0, 0);
			engine.onTouchEvent(e);
			// Returns the event to MotionEvent's pool, so the engine must not keep it past
			// onTouchEvent.
			e.recycle();
		}
		Thread.sleep(2000);

		// Read by reflection from BaseWallpaperService's private field; the cast below assumes
		// this service made an IsolatedRenderer.
		Field f = BaseWallpaperService.class.getDeclaredField("renderer");
		f.setAccessible(true);
		IsolatedRenderer renderer = (IsolatedRenderer)f.get(service);
		System.out.println("The pond, two seconds after a double tap at (300, 700):");
		// Koi are shown by texture name, the others by mesh name; only scale.x is printed.
		for (String name : new String[] { "koi", "plant", "food", "ripple" })
			for (Thing t : renderer.tm.getByTargetname(name))
				System.out.printf("  %-6s %-9s at (%6.2f, %6.2f, %5.2f) scale %.2f%n", name, name.equals("koi") ? t.texName : t.meshName,
						t.origin.x, t.origin.y, t.origin.z, t.scale.x);
		controller.destroy();

		// setup() takes the activity through create, start and resume, so its preference screen
		// exists.
		WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		System.out.println("Settings:");
		for (int i = 0; i < screen.getPreferenceCount(); ++i)
		{
			Preference p = screen.getPreference(i);
			System.out.println("  " + p.getTitle() + ": " + p.getSummary());
		}
	}
}
