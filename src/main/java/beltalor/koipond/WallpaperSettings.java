/*
 * Settings screen for the wallpaper. It points the preference manager at the WallpaperPrefs file,
 * inflates the settings layout, then attaches click listeners: an image picker for the custom
 * background, a fish editor dialog for each of the nine koi slots, and slider dialogs for camera
 * speed, plant count, flower count, rain speed and touch pressure. Static tables give each fish
 * choice its texture name and thumbnail, plus the defaults for each slot.
 */
package beltalor.koipond;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;

import com.commandtool.publicapis.AnimationInnerView;

import beltalor._engine20.BaseWallpaperSettingsActivity;

public class WallpaperSettings extends BaseWallpaperSettingsActivity
{
	/**
	 * Number of koi slots; it matches the nine pref_koi keys wired in onCreate and the lengths of
	 * DEFAULT_KOI_TEXTURE and DEFAULT_KOI_SCALE.
	 */
	public static final int NUM_KOI = 9;
	public static final String NO_FISH = "nofish";
	static final String PREF_SCALE_SUFFIX = "_scale";
	
	// first item in the list is reserved for the 'none' option
	public static final String[] fishTextureList =
	{
		NO_FISH,
		"koi1",
		"koi2",
		"koi3",
		"koi4",
		"koi5",
		"koi6",
		"koi7",
		"koi8",
		"koi9",
		"koi10",
		"koi11",
		"koi12",
		"koi13",
		"koi14",
		"koi15",
		"koi16",
		"koi17",
		"koi18",
		"koi19",
		"koi20",
	};
	
	/**
	 * Thumbnails parallel to fishTextureList: both hold 21 entries and the same index names the
	 * same choice, with index 0 the thumbnail for NO_FISH, so an entry added to one list must go
	 * into the other at the same position.
	 */
	public static final int fishThumbList[] =
	{
		R.drawable.thumb_nofish,
		R.drawable.thumb_koi1,
		R.drawable.thumb_koi2,
		R.drawable.thumb_koi3,
		R.drawable.thumb_koi4,
		R.drawable.thumb_koi5,
		R.drawable.thumb_koi6,
		R.drawable.thumb_koi7,
		R.drawable.thumb_koi8,
		R.drawable.thumb_koi9,
		R.drawable.thumb_koi10,
		R.drawable.thumb_koi11,
		R.drawable.thumb_koi12,
		R.drawable.thumb_koi13,
		R.drawable.thumb_koi14,
		R.drawable.thumb_koi15,
		R.drawable.thumb_koi16,
		R.drawable.thumb_koi17,
		R.drawable.thumb_koi18,
		R.drawable.thumb_koi19,
		R.drawable.thumb_koi20,
	};
	
	/**
	 * Default texture for each of the NUM_KOI slots; only the first five name a texture and the
	 * last four are NO_FISH, with koi2 and koi3 each filling two slots.
	 */
	public static final String[] DEFAULT_KOI_TEXTURE = { "koi1", "koi2", "koi2", "koi3", "koi3", NO_FISH, NO_FISH, NO_FISH, NO_FISH };
	/**
	 * Default scale for each slot, 5 for all nine.
	 */
	public static final int[] DEFAULT_KOI_SCALE = { 5, 5, 5, 5, 5, 5, 5, 5, 5 };
	
	private PrefButtonImageCustomListener bgCustomListener;
	private PrefButtonKoiListener koiListener;
	private PrefButtonSliderListener cameraSpeedListener;
	private PrefButtonSliderListener plantCountListener;
	private PrefButtonSliderListener flowerCountListener;
	private PrefButtonSliderListener rainSpeedListener;
	private PrefButtonSliderListener inputPressureAdjustListener;
	
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // The file name must be set before addPreferencesFromResource so the inflated preferences
        // read and write WallpaperPrefs, the file getGlobalPrefs opens, rather than the default
        // preferences file.
        getPreferenceManager().setSharedPreferencesName(VersionDefinition.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.settings);
        
        final Resources res = getResources();
        
        // Every key looked up in onCreate must exist in R.xml.settings, since findPreference
        // returns null for an unknown key and the next call would then throw.
        Preference p = getPreferenceScreen().findPreference("pref_custombg");
        bgCustomListener = new PrefButtonImageCustomListener(1, R.string.bg_bestresults);
        p.setOnPreferenceClickListener(bgCustomListener);
        
        // The koiListener field is overwritten for each slot and ends holding the slot 8 listener;
        // each preference keeps its own listener, whose index matches the number in its key.
        koiListener = new PrefButtonKoiListener(0);
        p = getPreferenceScreen().findPreference("pref_koi0");
        p.setOnPreferenceClickListener(koiListener);
        
        koiListener = new PrefButtonKoiListener(1);
        p = getPreferenceScreen().findPreference("pref_koi1");
        p.setOnPreferenceClickListener(koiListener);
        
        koiListener = new PrefButtonKoiListener(2);
        p = getPreferenceScreen().findPreference("pref_koi2");
        p.setOnPreferenceClickListener(koiListener);
        
        koiListener = new PrefButtonKoiListener(3);
        p = getPreferenceScreen().findPreference("pref_koi3");
        p.setOnPreferenceClickListener(koiListener);
        
        koiListener = new PrefButtonKoiListener(4);
        p = getPreferenceScreen().findPreference("pref_koi4");
        p.setOnPreferenceClickListener(koiListener);
        
        koiListener = new PrefButtonKoiListener(5);
        p = getPreferenceScreen().findPreference("pref_koi5");
        p.setOnPreferenceClickListener(koiListener);
        
        koiListener = new PrefButtonKoiListener(6);
        p = getPreferenceScreen().findPreference("pref_koi6");
        p.setOnPreferenceClickListener(koiListener);
        
        koiListener = new PrefButtonKoiListener(7);
        p = getPreferenceScreen().findPreference("pref_koi7");
        p.setOnPreferenceClickListener(koiListener);
        
        koiListener = new PrefButtonKoiListener(8);
        p = getPreferenceScreen().findPreference("pref_koi8");
        p.setOnPreferenceClickListener(koiListener);
        
        p = getPreferenceScreen().findPreference("pref_cameraspeed");
        // Each slider gets strings for the setting and its default, a minimum and maximum parsed
        // with Integer.parseInt, and two end labels; a non-numeric min or max resource throws
        // NumberFormatException while the screen is built.
        cameraSpeedListener = new PrefButtonSliderListener(
        		res.getString(R.string.pref_cameraspeed),
        		res.getString(R.string.pref_cameraspeed_def),
        		Integer.parseInt(res.getString(R.string.pref_cameraspeed_min)),
        		Integer.parseInt(res.getString(R.string.pref_cameraspeed_max)),
        		res.getString(R.string.slow),
        		res.getString(R.string.fast));
        p.setOnPreferenceClickListener(cameraSpeedListener);
        
        p = getPreferenceScreen().findPreference("pref_plantcount");
        plantCountListener = new PrefButtonSliderListener(
        		res.getString(R.string.pref_plantcount),
        		res.getString(R.string.pref_plantcount_def),
        		Integer.parseInt(res.getString(R.string.pref_plantcount_min)),
        		Integer.parseInt(res.getString(R.string.pref_plantcount_max)),
        		res.getString(R.string.low),
        		res.getString(R.string.high));
        p.setOnPreferenceClickListener(plantCountListener);
        
        p = getPreferenceScreen().findPreference("pref_flowercount");
        flowerCountListener = new PrefButtonSliderListener(
        		res.getString(R.string.pref_flowercount),
        		res.getString(R.string.pref_flowercount_def),
        		Integer.parseInt(res.getString(R.string.pref_flowercount_min)),
        		Integer.parseInt(res.getString(R.string.pref_flowercount_max)),
        		res.getString(R.string.low),
        		res.getString(R.string.high));
        p.setOnPreferenceClickListener(flowerCountListener);
        
        p = getPreferenceScreen().findPreference("pref_rainspeed");
        rainSpeedListener = new PrefButtonSliderListener(
        		res.getString(R.string.pref_rainspeed),
        		res.getString(R.string.pref_rainspeed_def),
        		Integer.parseInt(res.getString(R.string.pref_rainspeed_min)),
        		Integer.parseInt(res.getString(R.string.pref_rainspeed_max)),
        		res.getString(R.string.slow),
        		res.getString(R.string.fast));
        p.setOnPreferenceClickListener(rainSpeedListener);
        
        p = getPreferenceScreen().findPreference("pref_input_pressure_adjust");
        // Unlike the other sliders, this one's end labels are the min and max strings themselves,
        // not words.
        inputPressureAdjustListener = new PrefButtonSliderListener(
        		res.getString(R.string.pref_input_pressure_adjust),
        		res.getString(R.string.pref_input_pressure_adjust_def),
        		Integer.parseInt(res.getString(R.string.pref_input_pressure_adjust_min)),
        		Integer.parseInt(res.getString(R.string.pref_input_pressure_adjust_max)),
        		res.getString(R.string.pref_input_pressure_adjust_min),
        		res.getString(R.string.pref_input_pressure_adjust_max));
        p.setOnPreferenceClickListener(inputPressureAdjustListener);
        
        // attach the library view at the bottom
        AnimationInnerView animationInnerView = new AnimationInnerView();
        animationInnerView.a(this, AnimationInnerView.ADDTYPE.BOTTOM, false, null);
    }
    
    @Override
    protected SharedPreferences getGlobalPrefs()
    {
    	// Opens the same WallpaperPrefs file named in onCreate, private to this app, so base-class
    	// reads see what the preferences saved.
    	return getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, MODE_PRIVATE);
    }

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Click handler for one koi slot: it opens a fish editor dialog with the clicked preference's
	 * key and shared preferences, passing the slot index it was built with.
	 */
	public class PrefButtonKoiListener implements Preference.OnPreferenceClickListener
	{
		private int _index;
		
		public PrefButtonKoiListener(int index)
		{
			_index = index;
		}
		@Override
		public boolean onPreferenceClick(Preference p)
		{
			String key = p.getKey();
			SharedPreferences prefs = p.getSharedPreferences();
			DialogKoi dialog = new DialogKoi(context, key, prefs, "Fish Editor", _index);
			dialog.show();
			// Returning true tells the preference framework the click was handled.
			return true;
		}
	}
}
