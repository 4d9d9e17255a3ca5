/*
 * Builds, once per instance, an alert dialog for one koi slot: a gallery of fish thumbnails to
 * pick the texture and a seek bar to pick the size. Both start from the stored preferences,
 * falling back to the slot's defaults at index. OK writes both values back in one commit, and
 * Cancel leaves them unchanged.
 */
package beltalor.koipond;

import java.util.Arrays;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Fish editor for one koi slot: a gallery of the fish thumbnails and a size bar. OK stores the
 * fish's texture name under the key and the size under the key plus PREF_SCALE_SUFFIX.
 */
public class DialogKoi
{
	private final AlertDialog dialog;

	public DialogKoi(final Context context, final String key, final SharedPreferences prefs, String title, int index)
	{
		View layout = LayoutInflater.from(context).inflate(R.layout.dialogkoi_layout, null);
		final Gallery gallery = (Gallery)layout.findViewById(R.id.dialogkoi_gallery);
		// The adapter pairs fishThumbList and fishTextureList by position: the count and the
		// images come from the thumbnails, while getItem and the OK handler use the texture name
		// at the same index, so the two arrays must stay in the same order.
		gallery.setAdapter(new BaseAdapter()
		{
			public int getCount()
			{
				return WallpaperSettings.fishThumbList.length;
			}

			public Object getItem(int position)
			{
				return WallpaperSettings.fishTextureList[position];
			}

			public long getItemId(int position)
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent)
			{
				ImageView image = new ImageView(context);
				image.setImageResource(WallpaperSettings.fishThumbList[position]);
				image.setLayoutParams(new Gallery.LayoutParams(160, 160));
				return image;
			}
		});
		String fish = prefs.getString(key, WallpaperSettings.DEFAULT_KOI_TEXTURE[index]);
		// indexOf gives -1 when the stored name isn't in fishTextureList.
		gallery.setSelection(Arrays.asList(WallpaperSettings.fishTextureList).indexOf(fish));

		final SeekBar sizeBar = (SeekBar)layout.findViewById(R.id.dialogkoi_sizebar);
		final String scaleKey = key + WallpaperSettings.PREF_SCALE_SUFFIX;
		// The size is stored as a string and parsed here, so a stored value that isn't an integer
		// makes Integer.parseInt throw a NumberFormatException while the dialog is being built.
		sizeBar.setProgress(Integer.parseInt(prefs.getString(scaleKey, String.valueOf(WallpaperSettings.DEFAULT_KOI_SCALE[index]))));

		dialog = new AlertDialog.Builder(context)
			.setTitle(title)
			.setView(layout)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface d, int which)
				{
					// Writes the same two entries that IsolatedRenderer.applyPrefs reads: a
					// texture name, and an integer scale kept as a string. Listeners registered on
					// these preferences are told of the change.
					prefs.edit()
						.putString(key, WallpaperSettings.fishTextureList[gallery.getSelectedItemPosition()])
						.putString(scaleKey, String.valueOf(sizeBar.getProgress()))
						.commit();
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.create();
	}

	/**
	 * The dialog is built in the constructor, so show can be called again and each time opens the
	 * same views with whatever was last chosen.
	 */
	public void show()
	{
		dialog.show();
	}
}
