/*
 * Drives WallpaperService under Robolectric the way the system would. setUp creates the service
 * and pulls its private renderer and its preferences. Each test opens engines with showEngine,
 * waits until the renderer thread has drawn, and inspects the renderer's ThingManager or camera
 * while changing visibility, touches, offsets or settings. All engines of one service share that
 * one renderer. Private fields are reached by reflection through field and attach, and tearDown
 * destroys the service.
 */
package beltalor.koipond;

import static org.junit.Assert.*;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;

import beltalor._engine20.BaseRenderer;
import beltalor._engine20.BaseWallpaperService;
import beltalor._engine20.RenderManager;
import beltalor._engine20.TextureManager;
import beltalor._engine20.Thing;

/**
 * Drives WallpaperService as the system does: engines, surfaces, visibility, touches, offsets.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest
{
	private ServiceController<WallpaperService> controller;
	private WallpaperService service;
	private IsolatedRenderer renderer;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception
	{
		controller = Robolectric.buildService(WallpaperService.class).create();
		service = controller.get();
		// The renderer is a private field declared on BaseWallpaperService, so it is read by
		// reflection on that class and cast to IsolatedRenderer.
		renderer = (IsolatedRenderer)field(service, BaseWallpaperService.class, "renderer");
		prefs = service.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	@After
	public void tearDown()
	{
		controller.destroy();
	}

	/**
	 * getDeclaredField sees only fields declared on c itself, so c must be the class that declares
	 * the field, not a subclass.
	 */
	static Object field(Object o, Class<?> c, String name) throws Exception
	{
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Plays the system's part: attaches the engine as a real wallpaper or a preview. */
	static void attach(android.service.wallpaper.WallpaperService.Engine engine, boolean preview) throws Exception
	{
		// Unsafe.allocateInstance creates the engine wrapper without running its constructor, so
		// only mIsPreview is set on it. Storing the wrapper in the engine's mIWallpaperEngine
		// makes the engine report preview or not as given.
		Class<?> wrapperClass = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, wrapperClass);
		Field isPreview = wrapperClass.getDeclaredField("mIsPreview");
		isPreview.setAccessible(true);
		isPreview.setBoolean(wrapper, preview);
		Field engineWrapper = android.service.wallpaper.WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine");
		engineWrapper.setAccessible(true);
		engineWrapper.set(engine, wrapper);
	}

	private WallpaperService.WallpaperEngine showEngine(boolean preview) throws Exception
	{
		WallpaperService.WallpaperEngine engine = (WallpaperService.WallpaperEngine)service.onCreateEngine();
		// The wrapper is attached before onCreate, so the preview flag is in place from the
		// engine's first callback onward. The callbacks then follow the system's order: create,
		// surface created, surface sized to 1080 by 1920, then visible.
		attach(engine, preview);
		SurfaceView view = new SurfaceView(service);
		engine.onCreate(view.getHolder());
		engine.onSurfaceCreated(view.getHolder());
		engine.onSurfaceChanged(view.getHolder(), 0, 1080, 1920);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
	{
		// Checks the condition on the test thread every 20 ms while the renderer thread runs. It
		// fails with the given description if 10 s pass without the condition turning true.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20))
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
	}

	private Thing firstKoi()
	{
		Thing[] koi = renderer.tm.getByTargetname("koi");
		return koi.length > 0 ? koi[0] : null;
	}

	/** Waits for a second frame, so the first one has spawned the pond. */
	private void waitForPond() throws InterruptedException
	{
		waitFor("the pond", () -> firstKoi() != null && firstKoi().sTimeElapsed > 0.0f);
	}

	/** True when the renderer thread advances the pond within half a second. */
	private boolean isDrawing() throws InterruptedException
	{
		// sTimeElapsed grows only when the renderer thread updates the koi, so an unchanged value
		// after 500 ms means no frames were drawn.
		float before = firstKoi().sTimeElapsed;
		Thread.sleep(500);
		return firstKoi().sTimeElapsed > before;
	}

	private static boolean hasEGLSurface(Object engine) throws Exception
	{
		// eglSurfaceHolder is private to BaseWallpaperEngine, and its hasEGLSurface method is
		// called by reflection.
		Object holder = field(engine, BaseWallpaperService.BaseWallpaperEngine.class, "eglSurfaceHolder");
		return (Boolean)holder.getClass().getMethod("hasEGLSurface").invoke(holder);
	}

	@Test
	public void oneThreadDrawsForRealAndPreviewEnginesUntilDestroyed() throws Exception
	{
		WallpaperService.WallpaperEngine preview = showEngine(true);
		waitForPond();
		assertEquals(5, renderer.tm.countByTargetname("koi"));
		assertTrue(isDrawing());
		assertTrue(hasEGLSurface(preview));

		WallpaperService.WallpaperEngine real = showEngine(false);
		preview.onVisibilityChanged(false);
		// The real engine stays visible, so hiding only the preview must leave the shared renderer
		// thread drawing.
		assertTrue("a hidden preview must not pause the real wallpaper", isDrawing());
		preview.onSurfaceDestroyed(null);
		assertFalse(hasEGLSurface(preview));

		real.onVisibilityChanged(false);
		// The pause lets a frame already in progress finish before isDrawing takes its first
		// reading.
		Thread.sleep(100);
		assertFalse(isDrawing());

		Thread thread = (Thread)field(service, BaseWallpaperService.class, "rendererThread");
		controller.destroy();
		assertFalse(thread.isAlive());
		// A new service is created so that tearDown still has a live controller to destroy.
		controller = Robolectric.buildService(WallpaperService.class).create();
	}

	private static void touch(WallpaperService.WallpaperEngine engine, long downTime, float x, float y, float pressure)
	{
		// Builds a single ACTION_DOWN at (x, y) with the given pressure, using downTime as the
		// event time as well.
		MotionEvent e = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, pressure, 1.0f, 0, 1.0f, 1.0f, 0, 0);
		engine.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void doubleTapFeedsTheKoiAndTheyEatIt() throws Exception
	{
		WallpaperService.WallpaperEngine engine = showEngine(false);
		waitForPond();
		long t = SystemClock.uptimeMillis() + 1000;
		// Two downs at the screen centre, 100 ms apart, act as a double tap. onDoubleTap adds one
		// pellet per koi, so five koi give five pellets.
		touch(engine, t, 540, 960, 1.0f);
		touch(engine, t + 100, 540, 960, 1.0f);
		assertEquals(5, renderer.tm.countByTargetname("food"));
		// Once the engine is hidden and the last frame has finished, the test steps the manager
		// itself: 30 * 30 steps of 1/30 s cover the 30 s that uneaten food lasts.
		engine.onVisibilityChanged(false);
		Thread.sleep(100);

		// Food nobody eats lasts 30 s; every pellet here is gone before that.
		int steps = 0;
		for (; steps < 30 * 30 && renderer.tm.countByTargetname("food") > 0; ++steps)
			renderer.tm.update(1.0f / 30.0f);
		assertEquals("every pellet eaten", 0, renderer.tm.countByTargetname("food"));
	}

	@Test
	public void touchRippleFollowsPressureAndItsSetting() throws Exception
	{
		WallpaperService.WallpaperEngine engine = showEngine(false);
		waitForPond();
		// A touch at (1080, 0) is the top-right corner, so ndcX and ndcY are both 1. That gives y
		// = VIEW_HALF_HEIGHT and x = cameraX + VIEW_HALF_HEIGHT * 1080 / 1920. A strength of 0.5
		// from pressure 0.5 means the default adjustment is 1.
		touch(engine, SystemClock.uptimeMillis(), 1080, 0, 0.5f);
		IsolatedRenderer.Ripple ripple = (IsolatedRenderer.Ripple)renderer.tm.getByTargetname("ripple")[0];
		assertEquals(0.5f, ripple.strength, 0.001f);
		assertEquals(IsolatedRenderer.VIEW_HALF_HEIGHT, ripple.origin.y, 0.01f);
		assertEquals(renderer.cameraX + IsolatedRenderer.VIEW_HALF_HEIGHT * 1080f / 1920f, ripple.origin.x, 0.01f);

		// A setting of 10 makes pressureAdjust 10 / 5 = 2, so pressure 0.5 gives strength 1. The
		// value only takes effect on the renderer's next frame, so each poll touches again and
		// checks the newest ripple.
		prefs.edit().putString("pref_input_pressure_adjust", "10").commit();
		waitFor("the setting", () -> {
			touch(engine, SystemClock.uptimeMillis() + 1000, 540, 960, 0.5f);
			Thing[] r = renderer.tm.getByTargetname("ripple");
			return ((IsolatedRenderer.Ripple)r[r.length - 1]).strength > 0.99f;
		});
	}

	@Test
	public void settingsRespawnKoiAndPlants() throws Exception
	{
		showEngine(false);
		waitForPond();
		assertEquals(6 + 3, renderer.tm.countByTargetname("plant"));

		// Slot 8 gains a sixth koi. Its depth of 8.0 matches the slot index, the same rule as slot
		// 2 in PondRulesTest, and scale 10 gives 2.0 in x.
		prefs.edit().putString("pref_koi8", "koi20").putString("pref_koi8_scale", "10").commit();
		waitFor("the new fish", () -> renderer.tm.countByTargetname("koi") == 6);
		Thing fish = null;
		for (Thing koi : renderer.tm.getByTargetname("koi"))
			if (koi.texName.equals("koi20"))
				fish = koi;
		assertEquals(8.0f, fish.origin.z, 0.0f);
		assertEquals(2.0f, fish.scale.x, 0.001f);

		prefs.edit().putString("pref_plantcount", "2").putString("pref_flowercount", "1").commit();
		waitFor("the plants", () -> renderer.tm.countByTargetname("plant") == 3);

		assertEquals(0, renderer.tm.countByTargetname("ripple"));
		// onDrawFrame adds rainSpeed * timeDelta to an accumulator and emits one ripple per whole
		// unit, so a setting of 10 gives about ten ripples per second.
		prefs.edit().putString("pref_rainspeed", "10").commit();
		waitFor("rain", () -> renderer.tm.countByTargetname("ripple") > 2);
	}

	@Test
	public void customBackgroundShowsOnTheFloor() throws Exception
	{
		showEngine(false);
		waitForPond();
		TextureManager textures = ((RenderManager)field(renderer, BaseRenderer.class, "rm")).texManager;
		assertTrue(textures.isLoaded("skyblue"));
		// Writes an 8 by 8 PNG into the app's private files under the name the setting will hold.
		// Once applyPrefs sees the new name, it unloads the floor's old texture, so skyblue is no
		// longer loaded.
		try (FileOutputStream out = service.openFileOutput("pref_custombg_cstalt", Context.MODE_PRIVATE))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		prefs.edit().putString("pref_custombg", "pref_custombg_cstalt").commit();
		waitFor("the picture", () -> textures.isLoaded("pref_custombg_cstalt"));
		assertFalse(textures.isLoaded("skyblue"));
	}

	@Test
	public void offsetsPanTheRealWallpaperOnly() throws Exception
	{
		WallpaperService.WallpaperEngine preview = showEngine(true);
		waitForPond();
		// With an xOffset of 1, a preview engine must leave the camera at 0 even after 500 ms.
		preview.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
		Thread.sleep(500);
		assertEquals(0.0f, renderer.cameraX, 0.0f);

		WallpaperService.WallpaperEngine real = showEngine(false);
		real.onOffsetsChanged(1.0f, 0.0f, 0.25f, 0.0f, 0, 0);
		// Matches onDrawFrame's panExtent for aspect 1080 / 1920. An xOffset of 1 makes
		// cameraTarget equal to panExtent, and cameraX eases toward it frame by frame, so the test
		// waits until it is within 0.5.
		float panExtent = 40.0f - IsolatedRenderer.VIEW_HALF_HEIGHT * 1080f / 1920f;
		waitFor("the camera", () -> Math.abs(renderer.cameraX - panExtent) < 0.5f);
	}
}
