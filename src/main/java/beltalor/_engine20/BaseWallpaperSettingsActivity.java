/*
 * Serves as a base preference screen whose listeners let the user pick a colour, a slider value or
 * an image, each saved as a string in the clicked preference's own SharedPreferences under its
 * key. Colour and slider listeners open a dialog, pass the key as its tag and get it back in the
 * click callback, which writes and commits the value. The image listener records the preference in
 * currentPref and starts a chooser; onActivityResult then resolves the picked file through
 * MediaStore, copies it into a cache file and stores that file name. onPause and onResume also
 * report to the statistics agent.
 */
package beltalor._engine20;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class BaseWallpaperSettingsActivity extends PreferenceActivity
{
	protected Context context;
	/**
	 * Set when the image chooser starts and read when its result comes back; a later click
	 * replaces it, so only one pick can be pending.
	 */
	private Preference currentPref = null;

	//Statistics overrides
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate( Bundle icicle )
	{
		super.onCreate( icicle );
		// The activity itself, so dialogs and toasts built by the inner listeners get an activity
		// context.
		context = this;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Return the shared preferences object used by the Engine.
	 */
	protected SharedPreferences getGlobalPrefs()
	{
		// OVERRIDE ME!
		android.util.Log.v("KF Engine", "getGlobalPrefs has not been overridden!");
		return null;
	}

	/**
	 * onActivityResult handles only this code, so a listener built with another code gets no
	 * result handling here.
	 */
	public static final int REQUESTCODE_PREF_IMAGE = 1;

	// When the user hits a button, open a screen to browse for images
	private void getImageFromBrowser(int requestCode, Preference p)
	{
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        
        // Stored before launching because the result arrives later in onActivityResult with no
        // reference to the preference.
        currentPref = p;
        
        startActivityForResult(
                Intent.createChooser(intent, "Select Picture"),
                requestCode);
	}

	// Got the result from the image browser: copy the image into a cache file named
	// after the preference key (or the key with _cstalt appended) and store that
	// file name in the preference.

	private Uri selectedImageURI;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ( (resultCode == RESULT_OK) && (requestCode == REQUESTCODE_PREF_IMAGE) )
		{

			try 
			{
				selectedImageURI = data.getData();
				String origPath = getRealPathFromURI(selectedImageURI);
				
				// The target store comes from the clicked preference itself, not from
				// getGlobalPrefs.
				SharedPreferences prefs = currentPref != null ? currentPref.getSharedPreferences() : null;
				if(prefs == null)
					Log.v("KF Engine", "ERROR: Preferences was null!  Did you fail to override getGlobalPrefs?");
				else if(origPath == null || origPath.equals("InvalidFile"))
					Log.v("KF Engine", "ERROR: The picked image has no file path!");
				else
				{
					String oldFilename = prefs.getString(currentPref.getKey(), "");
					String filename = currentPref.getKey();
					
					// Both possible names are removed so only the newly copied file remains for
					// this key.
					context.deleteFile(filename);
                    context.deleteFile(filename+"_cstalt");
					
                    // Alternate between the plain and the _cstalt name, so the stored
                    // value differs from the previous one.
					if(!oldFilename.contains("_cstalt"))
					    filename = filename+"_cstalt";
                    
					// With key bg: nothing or bg stored gives bg_cstalt, while bg_cstalt stored
					// gives bg.
					TextureManager.copyImageToCache(context, origPath, filename);

					SharedPreferences.Editor e = prefs.edit();
	                e.putString(currentPref.getKey(), filename);
					e.commit();
				}
			}
			catch(Exception ex) 
			{
				Log.v("KF Engine", "ERROR: Problem getting image result!");
				ex.printStackTrace();
			}
		}
	}

	public String getRealPathFromURI(Uri contentUri)
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		// Returned when the query or column lookup throws, for example on a null cursor; getString
		// may also yield null, so callers check both.
		String s = "InvalidFile";
		try
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			s = cursor.getString(column_index);
		}
		catch (Exception ex)
		{
		}
		return s;
	}
	
	public class PrefButtonColorListener implements OnPreferenceClickListener
	{
		/**
		 * Four space-separated components; replaced by the constructor argument.
		 */
		String DEFAULT_COLOR = "1 1 1 1"; // White
		
		public PrefButtonColorListener(String defaultColor)
		{
			super();
			DEFAULT_COLOR = defaultColor;
		}
		
		/**
		 * Left null to keep the dialog's default title.
		 */
		String DIALOG_TITLE = null; // Just use the default title
		public PrefButtonColorListener(String defaultColor, String dialogTitle)
		{
			super();
			DEFAULT_COLOR = defaultColor;
			DIALOG_TITLE  = dialogTitle;
		}
		
		@Override
		public boolean onPreferenceClick(Preference p)
		{
			String key = p.getKey();
			
			// Get stored prefs, use the default color if necessary
			SharedPreferences prefs = p.getSharedPreferences();
			String sColor = prefs.getString(key, DEFAULT_COLOR);
			Vector4 vColor = new Vector4();
			vColor.set(sColor,0,1);
			int color = vColor.getWebColor();
			
			//Do the dialog stuff here for a color picker
			DialogColor.OnClickListener clickListener = 
				new PrefColorPickerClickListener(prefs);
				
			boolean useAlpha = false;
			// The key is passed as the dialog's tag and comes back in
			// PrefColorPickerClickListener.onClick as the preference name.
			DialogColor dialog = new DialogColor(context, DIALOG_TITLE, useAlpha, key, color, clickListener, Color.TRANSPARENT);
			dialog.show();
			
			return true;
		}
	}
	
	public class PrefColorPickerClickListener implements DialogColor.OnClickListener
	{
		SharedPreferences prefs;
		public PrefColorPickerClickListener(SharedPreferences p)
		{
			super();
			prefs = p;
		}
		@Override
		public void onClick(Object tag, int color)
		{
			Vector4 vColor = new Vector4();
			vColor.set(color);
			// Saved in Vector4's string form, the same kind of string PrefButtonColorListener
			// reads back.
			String sValue = vColor.toString();
			
			//Retrieve the prefName from the tag
			String prefName = (String)tag;
			
			android.util.Log.v("KF Engine","Color Result: "+sValue);
			SharedPreferences.Editor e = prefs.edit();
			e.putString(prefName, sValue);
			e.commit(); // Very important!
		}
	}
	
	public class PrefButtonSliderListener implements OnPreferenceClickListener
	{
		String DEFAULT_VALUE = "0";
		int sliderMinValue = 0;
		int sliderMaxValue = 0;
		String labelLeft;
		String labelRight;
		String labelTitle;
		public PrefButtonSliderListener( 
				String title, 
				String defaultValue, 
				int low, int high,
				String aLabelLeft, String aLabelRight		
		)
		{
			super();
			DEFAULT_VALUE = defaultValue;
			sliderMinValue = low;
			sliderMaxValue = high;
			
			labelLeft = aLabelLeft;
			labelRight= aLabelRight;
			
			labelTitle = title;
		}
		@Override
		public boolean onPreferenceClick(Preference p)
		{
			String key = p.getKey();
			
			// Get stored prefs, use the default value if necessary
			SharedPreferences prefs = p.getSharedPreferences();
			String prefValue = prefs.getString(key, DEFAULT_VALUE);
			// The stored or default value must be a decimal integer, otherwise parseInt throws.
			int startValue = Integer.parseInt(prefValue);
			
			
			//Do the dialog stuff here for a slider
			DialogSlider.OnClickListener clickListener = 
				new PrefSliderClickListener(prefs);
			
			DialogSlider dialog = new DialogSlider(context, key, labelTitle, labelLeft, labelRight, sliderMinValue, sliderMaxValue, startValue, clickListener);
			dialog.show();
			
			return true;
		}
	}
	
	public class PrefSliderClickListener implements DialogSlider.OnClickListener
	{
		SharedPreferences prefs;
		public PrefSliderClickListener(SharedPreferences p)
		{
			super();
			prefs = p;
		}
		@Override
		public void onClick(Object tag, int value)
		{
			//Retrieve the prefName from the tag
			String prefName = (String)tag;
			
			//Convert the string value and save to prefs.
			String sValue = Integer.toString(value);
			
			// The slider value is stored as decimal text, so 42 becomes "42", matching what
			// PrefButtonSliderListener parses.
			SharedPreferences.Editor e = prefs.edit();
			e.putString(prefName, sValue);
			e.commit(); // Very important!
		}
	}

	public class PrefButtonImageCustomListener implements OnPreferenceClickListener
	{
		private int _requestCode=REQUESTCODE_PREF_IMAGE;
		private String _tooltip=null;
		public PrefButtonImageCustomListener(int requestCode,int tooltip)
		{
			super();
			_requestCode=requestCode;
			// A tooltip of 0 means no resource, so no toast is shown.
			if (tooltip != 0)
			{
				Resources res = getResources(); 
				_tooltip = res.getString(tooltip);
			}
		}
		@Override
		public boolean onPreferenceClick(Preference p)
		{
			getImageFromBrowser(_requestCode, p);
			
			if (_tooltip != null)
			{
				//Display a tooltip near the centre of the screen.
				Toast msg = Toast.makeText(context, _tooltip, Toast.LENGTH_LONG);
				// Centred, shifted right by half the toast's current x offset and 200 pixels down.
				msg.setGravity(Gravity.CENTER, (msg.getXOffset() / 2), 200);
				msg.show();
			}
					
			return true;
		}
	}
}
