package beltalor.koipond;

import java.util.Arrays;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.Matrix;

import beltalor._engine20.BaseWallpaperRenderer;
import beltalor._engine20.GlobalRand;
import beltalor._engine20.RenderManager;
import beltalor._engine20.ShaderProgram;
import beltalor._engine20.Thing;
import beltalor._engine20.Vector3;

/**
 * The pond: koi, plants, food, ripples and rain under a camera that looks straight down and pans
 * with the home screen. Follows the settings that WallpaperSettings writes.
 */
public class IsolatedRenderer extends BaseWallpaperRenderer implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Where the light comes from, in the pond's frame.
	 */
	public static final Vector3 lightDirection = new Vector3();
	static
	{
		lightDirection.set(0.0f, 0.6f, 0.8f);
	}

	static final float SURFACE_Z = 16.0f;
	static final float FLOOR_Z = -2.0f;
	static final float CAMERA_Z = 64.0f;
	static final float FOV_Y = 45.0f;
	/**
	 * Half the height of the pond surface that the camera sees.
	 */
	static final float VIEW_HALF_HEIGHT = (float)Math.tan(Math.toRadians(FOV_Y / 2.0f)) * (CAMERA_Z - SURFACE_Z);

	private final SharedPreferences prefs;
	private volatile boolean prefsChanged = true;
	private String[] koiTextures;
	private int[] koiScales;
	private float cameraSpeed;
	private float rainSpeed;
	private float rainAccum;
	private volatile float pressureAdjust = 1.0f;

	private final Thing floor = new Thing();
	private volatile float xOffset = 0.5f;
	volatile float cameraX;
	private final Vector3 lastTouch = new Vector3();

	public IsolatedRenderer(Context context)
	{
		super(context);
		prefs = context.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);

		floor.meshName = "plane_2x2";
		floor.shaderName = "simple";
		floor.origin.set(0.0f, 0.0f, FLOOR_Z);
		floor.scale.set(SceneSpawner.KOI_EXTENT_X * 1.5f, SceneSpawner.KOI_EXTENT_Y * 2.0f, 1.0f);
	}

	@Override
	public float getRenderFrequencyMax()
	{
		return 60.0f;
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		prefsChanged = true;
	}

	private int prefInt(String key, int defId)
	{
		return Integer.parseInt(prefs.getString(key, context.getString(defId)));
	}

	/**
	 * Runs on the renderer thread, between frames.
	 */
	private void applyPrefs()
	{
		String[] textures = new String[WallpaperSettings.NUM_KOI];
		int[] scales = new int[WallpaperSettings.NUM_KOI];
		for (int i = 0; i < WallpaperSettings.NUM_KOI; ++i)
		{
			String key = "pref_koi" + i;
			textures[i] = prefs.getString(key, WallpaperSettings.DEFAULT_KOI_TEXTURE[i]);
			scales[i] = Integer.parseInt(prefs.getString(key + WallpaperSettings.PREF_SCALE_SUFFIX, Integer.toString(WallpaperSettings.DEFAULT_KOI_SCALE[i])));
		}
		boolean koiChanged = !Arrays.equals(textures, koiTextures) || !Arrays.equals(scales, koiScales);
		koiTextures = textures;
		koiScales = scales;
		SceneSpawner.spawnPond(tm, textures, scales, koiChanged);
		SceneSpawner.spawnPlants(tm, prefInt("pref_plantcount", R.string.pref_plantcount_def), prefInt("pref_flowercount", R.string.pref_flowercount_def));

		cameraSpeed = prefInt("pref_cameraspeed", R.string.pref_cameraspeed_def);
		rainSpeed = prefInt("pref_rainspeed", R.string.pref_rainspeed_def);
		pressureAdjust = prefInt("pref_input_pressure_adjust", R.string.pref_input_pressure_adjust_def) / 5.0f;

		String bg = prefs.getString("pref_custombg", "");
		String texName = bg.length() > 0 ? bg : "skyblue";
		if (!texName.equals(floor.texName))
		{
			// The settings alternate the file's name, so a new image never hides behind the old one.
			rm.texManager.unload(rm.gl, floor.texName);
			floor.texName = texName;
		}
	}

	@Override
	protected void onSizeChanged()
	{
		Matrix.perspectiveM(rm.projMatrix, 0, FOV_Y, surfaceAspectRatio(), 1.0f, 200.0f);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset)
	{
		this.xOffset = xOffset;
	}

	@Override
	public void onDrawFrame()
	{
		float timeDelta = nextTimeDelta();
		if (prefsChanged)
		{
			prefsChanged = false;
			applyPrefs();
		}

		tm.update(timeDelta);
		rainAccum += rainSpeed * timeDelta;
		for (; rainAccum >= 1.0f; rainAccum -= 1.0f)
			tm.add(new Ripple(GlobalRand.floatRange(-SceneSpawner.KOI_EXTENT_X, SceneSpawner.KOI_EXTENT_X),
					GlobalRand.floatRange(-SceneSpawner.KOI_EXTENT_Y, SceneSpawner.KOI_EXTENT_Y), GlobalRand.floatRange(0.3f, 0.7f)));

		// The home-screen offset from 0 to 1 spans the part of the pond the view can't show.
		float panExtent = Math.max(0.0f, SceneSpawner.KOI_EXTENT_X - VIEW_HALF_HEIGHT * surfaceAspectRatio());
		float cameraTarget = (xOffset * 2.0f - 1.0f) * panExtent;
		cameraX += (cameraTarget - cameraX) * Math.min(1.0f, cameraSpeed * 0.5f * timeDelta);
		Matrix.setLookAtM(rm.viewMatrix, 0, cameraX, 0.0f, CAMERA_Z, cameraX, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);

		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glDisable(GLES20.GL_BLEND);
		floor.render(rm);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		tm.render(rm);
	}

	/**
	 * A ripple under the finger, the screen point taken through the camera onto the water.
	 */
	public void onTouch(float x, float y, float pressure)
	{
		float ndcX = 2.0f * x / surfaceWidth() - 1.0f;
		float ndcY = 1.0f - 2.0f * y / surfaceHeight();
		float px = cameraX + ndcX * VIEW_HALF_HEIGHT * surfaceAspectRatio();
		float py = ndcY * VIEW_HALF_HEIGHT;
		synchronized (lastTouch)
		{
			lastTouch.set(px, py, SURFACE_Z);
		}
		tm.add(new Ripple(px, py, pressure * pressureAdjust));
	}

	/**
	 * Drops food where the finger last was, at each koi's depth, and sends every koi after food.
	 */
	public void onDoubleTap()
	{
		float x, y;
		synchronized (lastTouch)
		{
			x = lastTouch.x;
			y = lastTouch.y;
		}
		// Holding the manager keeps the renderer thread from updating the koi meanwhile.
		synchronized (tm)
		{
			Thing[] koiList = tm.getByTargetname("koi");
			for (Thing koi : koiList)
				tm.add(new ThingFood(x, y, koi.origin.z));
			for (Thing koi : koiList)
				((ThingKoi)koi).eat(ThingFood.foodForFish(tm, (ThingKoi)koi));
		}
	}

	/**
	 * A ring on the water that spreads and fades from where it fell.
	 */
	static class Ripple extends Thing
	{
		static final float LIFETIME = 2.0f;
		static final float SPREAD_SPEED = 4.0f;
		final float strength;

		Ripple(float x, float y, float strength)
		{
			this.strength = strength;
			meshName = "plane_2x2";
			shaderName = "water";
			targetName = "ripple";
			origin.set(x, y, SURFACE_Z);
			scale.set(0.0f);
		}

		@Override
		public void update(float timeDelta)
		{
			super.update(timeDelta);
			float radius = sTimeElapsed * SPREAD_SPEED * (0.5f + strength);
			scale.set(radius, radius, 1.0f);
			if (sTimeElapsed > LIFETIME)
				delete();
		}

		@Override
		protected void renderAdditions(RenderManager rm, ShaderProgram sp)
		{
			float fade = Math.max(0.0f, 1.0f - sTimeElapsed / LIFETIME);
			sp.setUniform(rm.gl, ShaderProgram.SLOT_COLOR, 0.8f, 0.9f, 1.0f, Math.min(1.0f, strength) * fade);
		}
	}
}
