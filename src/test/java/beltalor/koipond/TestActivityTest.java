/*
 * Runs two Robolectric checks of the wallpaper test activities. The base TestActivity must show
 * its SurfaceView without starting a renderer thread. A subclass that supplies IsolatedRenderer
 * must spawn the pond once its surface is created and sized by hand, and must stop the thread when
 * destroyed.
 */
package beltalor.koipond;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.view.SurfaceView;

import beltalor._engine20.BaseWallpaperRenderer;
import beltalor._engine20.BaseWallpaperTestActivity;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest
{
	/**
	 * Keeps the renderer it creates so the test can read its ThingManager from outside.
	 */
	public static class PondTestActivity extends BaseWallpaperTestActivity
	{
		IsolatedRenderer renderer;

		protected BaseWallpaperRenderer createRenderer()
		{
			return renderer = new IsolatedRenderer(this);
		}
	}

	/**
	 * Looks for a live thread named RendererThread among all threads in the JVM, so a thread left
	 * over from an earlier test would also count.
	 */
	private static boolean rendererThreadRuns()
	{
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("RendererThread"));
	}

	@Test
	public void testActivityOpensItsSurfaceAndDrawsNothing()
	{
		Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.gamesurfaceview) instanceof SurfaceView);
		assertFalse(rendererThreadRuns());
	}

	@Test
	public void subclassRendererDrawsOnTheLayoutsSurface() throws Exception
	{
		ActivityController<PondTestActivity> controller = Robolectric.buildActivity(PondTestActivity.class).setup();
		PondTestActivity activity = controller.get();
		SurfaceView view = (SurfaceView)activity.findViewById(R.id.gamesurfaceview);
		// The surface callbacks are called directly with a 480 by 800 size. waitFor then polls for
		// up to 10 s until five koi exist.
		activity.surfaceCreated(view.getHolder());
		activity.surfaceChanged(view.getHolder(), 0, 480, 800);
		WallpaperServiceTest.waitFor("the pond", () -> activity.renderer.tm.countByTargetname("koi") == 5);
		controller.pause().stop().destroy();
		assertFalse(rendererThreadRuns());
	}
}
