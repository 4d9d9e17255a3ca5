/*
 * Robolectric tests that drive the WallpaperSettings preference screen the way a user would. Each
 * test gets a freshly set-up activity and the same shared preferences file the screen writes to.
 * It calls a preference's click listener, changes widgets in the dialog that opens, and then
 * checks the stored strings and the refreshed views. Positive-button clicks in the dialogs are
 * followed by idling the main looper before the preferences are read back.
 */
package beltalor.koipond;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest
{
	private WallpaperSettings activity;
	private SharedPreferences prefs;

	@Before
	public void open()
	{
		// setup() runs the activity through create, start and resume, so the preference screen and
		// its stored defaults exist before any test runs.
		activity = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		prefs = activity.getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Calls the click listener directly instead of simulating a touch. If the listener shows no
	 * dialog, the latest dialog Robolectric recorded is returned, or null if none was ever shown.
	 */
	private AlertDialog click(String key)
	{
		Preference p = activity.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns the resource id the thumbnail drawable was created from, so tests can compare it
	 * with R.drawable ids.
	 */
	private int thumbOf(View view)
	{
		return shadowOf(((ImageView)view.findViewById(R.id.thumbnail)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensWithItsPreferences()
	{
		// Order matters: these are the screen's top-level keys joined by single spaces, in the
		// order the loop below reads them.
		String keys = "pref_custombg pref_koi0 pref_koi1 pref_koi2 pref_koi3 pref_koi4 pref_koi5 pref_koi6 pref_koi7 pref_koi8 "
			+ "pref_cameraspeed pref_plantcount pref_flowercount pref_rainspeed pref_input_pressure_adjust";
		PreferenceScreen screen = activity.getPreferenceScreen();
		StringBuilder found = new StringBuilder();
		for (int i = 0; i < screen.getPreferenceCount(); i++)
			found.append(i > 0 ? " " : "").append(screen.getPreference(i).getKey());
		assertEquals(keys, found.toString());
		// Slot two already holds "koi2" right after setup, without any click.
		assertEquals("koi2", prefs.getString("pref_koi2", null));
	}

	@Test
	public void koiSlotPicksFishAndSize()
	{
		// The slot's view is fetched before the dialog opens, so the check after the positive
		// click shows that this same view gets its thumbnail updated.
		View slot = activity.findPreference("pref_koi5").getView(null, activity.getListView());
		assertEquals(R.drawable.thumb_nofish, thumbOf(slot));
		AlertDialog dialog = click("pref_koi5");
		Gallery gallery = dialog.findViewById(R.id.dialogkoi_gallery);
		SeekBar size = dialog.findViewById(R.id.dialogkoi_sizebar);
		assertEquals(0, gallery.getSelectedItemPosition());
		// An empty slot opens with gallery position 0 and size 5. Choosing position 7 and size 9
		// stores "koi7" and "9" as strings.
		assertEquals(5, size.getProgress());
		gallery.setSelection(7);
		size.setProgress(9);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("koi7", prefs.getString("pref_koi5", null));
		assertEquals("9", prefs.getString("pref_koi5_scale", null));
		assertEquals(R.drawable.thumb_koi7, thumbOf(slot));
	}

	@Test
	public void sliderStoresValueAsText()
	{
		AlertDialog dialog = click("pref_cameraspeed");
		SeekBar bar = dialog.findViewById(R.id.SliderBar);
		assertEquals(4, bar.getProgress()); // default 5, minimum 1
		assertEquals("Slow", ((TextView)dialog.findViewById(R.id.SliderLabelLeft)).getText().toString());
		bar.setProgress(7);
		// Progress 7 plus the minimum of 1 gives "8". It is stored as soon as the bar moves, with
		// no button pressed.
		assertEquals("8", prefs.getString("pref_cameraspeed", null));
		assertEquals("8", ((TextView)dialog.findViewById(R.id.SliderLabelCenter)).getText().toString());
	}

	@Test
	public void pickedImageIsCopiedUnderAlternatingName() throws Exception
	{
		File image = new File(activity.getCacheDir(), "picked.png");
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		Uri uri = Uri.parse("content://test.images/1");
		// The cursor maps the content URI to a DATA column holding the cached file's path, which
		// the activity reads to find the image to copy.
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { image.getPath() } });
		shadowOf(activity.getContentResolver()).setCursor(uri, cursor);

		click("pref_custombg");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(activity.getString(R.string.bg_bestresults), ShadowToast.getTextOfLatestToast());
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
		// The first pick copies the bytes under the alternate name. The second pick switches back
		// to the plain name and deletes the alternate copy.
		assertEquals("pref_custombg_cstalt", prefs.getString("pref_custombg", null));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(activity.getFileStreamPath("pref_custombg_cstalt").toPath()));
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("pref_custombg", prefs.getString("pref_custombg", null));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(activity.getFileStreamPath("pref_custombg").toPath()));
		assertFalse(activity.getFileStreamPath("pref_custombg_cstalt").exists());

		// A picked image with no file path leaves the stored floor and its copy alone.
		Uri noPath = Uri.parse("content://test.images/2");
		RoboCursor nameOnly = new RoboCursor();
		nameOnly.setColumnNames(Arrays.asList(MediaStore.Images.Media.DISPLAY_NAME));
		nameOnly.setResults(new Object[][] { { "picked.png" } });
		shadowOf(activity.getContentResolver()).setCursor(noPath, nameOnly);
		// This cursor has only a display name and no DATA column.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(noPath));
		assertEquals("pref_custombg", prefs.getString("pref_custombg", null));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(activity.getFileStreamPath("pref_custombg").toPath()));
	}

	@Test
	public void colourListenerReadsAndStoresRgba()
	{
		// "1 0 0 1" is opaque pure red as space-separated RGBA, so the dialog opens at hue 0 and
		// saturation 100.
		prefs.edit().putString("pref_custombg", "1 0 0 1").commit();
		activity.findPreference("pref_custombg").setOnPreferenceClickListener(activity.new PrefButtonColorListener("1 1 1 1"));
		AlertDialog dialog = click("pref_custombg");
		SeekBar hue = dialog.findViewById(R.id.hue);
		assertEquals(0, hue.getProgress());
		assertEquals(100, ((SeekBar)dialog.findViewById(R.id.saturation)).getProgress());
		// The alpha bar's row is hidden.
		assertEquals(View.GONE, ((View)dialog.findViewById(R.id.alpha).getParent()).getVisibility());
		hue.setProgress(120);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		float[] rgba = new float[4];
		String[] parts = prefs.getString("pref_custombg", "").split(" ");
		for (int i = 0; i < 4; i++)
			rgba[i] = Float.parseFloat(parts[i]);
		// Hue 120 with full saturation gives green, stored back as "0 1 0 1" within 0.01.
		assertArrayEquals(new float[] { 0, 1, 0, 1 }, rgba, 0.01f);
	}
}
