/*
 * Shows a preference row with a thumbnail image picked by the string value stored for this
 * preference. onCreateView inflates the row, fills in the title and summary, keeps the ImageView,
 * shows the stored value and registers the preference as a shared-preference listener. After that,
 * a change to this preference's key redraws the thumbnail. onGetDefaultValue and onSetInitialValue
 * supply and store the starting value. setThumbnail turns a name into a "thumb_<name>" drawable
 * but only changes the image once onCreateView has set thumbView.
 */
package beltalor.koipond;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PreferenceThumbnail extends Preference implements SharedPreferences.OnSharedPreferenceChangeListener {
	private ImageView thumbView;
	private Context _context;
	/**
	 * Fallback value used when nothing is stored or the XML gives no default, so the row falls
	 * back to the "thumb_default" drawable.
	 */
	static final String DEFAULT_IMAGE = "default";
	
	public PreferenceThumbnail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}

	public PreferenceThumbnail(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	public PreferenceThumbnail(Context context) {
		super(context);
		_context = context;
	}
	
    @Override
    protected View onCreateView(ViewGroup parent) {
    	LinearLayout layout = (LinearLayout)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preferencethumbnail_layout, null);

    	// Set the text labels on the main & summary labels.
    	TextView main = (TextView)layout.findViewById(R.id.label_main);
    	main.setText(getTitle());
    	TextView summary = (TextView)layout.findViewById(R.id.label_summary);
    	summary.setText(getSummary());

    	// thumbView is assigned before the thumbnail is set and before the listener is registered,
    	// so both can draw into the view.
    	thumbView = (ImageView)layout.findViewById(R.id.thumbnail);
    	setThumbnail(this.getPersistedString(DEFAULT_IMAGE));
    	
    	SharedPreferences prefs = getSharedPreferences();
        // The listener hears changes to every key in the preferences file, which is why
        // onSharedPreferenceChanged filters by key.
        prefs.registerOnSharedPreferenceChangeListener(this);

    	return layout;
	}

	/**
	 * Reads the declared default as a string and uses DEFAULT_IMAGE when the attribute is missing.
	 */
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		String svalue = ta.getString(index);
		if (svalue == null)
			svalue = DEFAULT_IMAGE;
		return svalue;
	}
		   
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		String svalue;
		// When restoring, the stored value wins. Otherwise the default is written out first so
		// later reads return it. On the first show thumbView can still be null here, and the image
		// appears once onCreateView runs.
		if (restoreValue) {
			svalue = this.getPersistedString(DEFAULT_IMAGE);
		} else {
			svalue = (String)defaultValue;
			this.persistString(svalue);
		}
	    setThumbnail(svalue);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		String ourKey = getKey();
		// Ignores changes to other keys and null keys.
		if (key != null && key.contentEquals(ourKey)) {
			String svalue = sharedPreferences.getString(key, DEFAULT_IMAGE);
			setThumbnail(svalue);
		}
	}
	
	private void setThumbnail(String imageName) {
		// Look up the "thumb_<name>" drawable by name rather than through the static R table.
		Resources r = _context.getResources();
		// The drawable is found by name in the package given by VersionDefinition.PACKAGE_NAME.
		// For example, the value "red" looks up drawable "thumb_red".
		int resID = r.getIdentifier("thumb_" + imageName, "drawable", VersionDefinition.PACKAGE_NAME);
    	if (thumbView != null)
    	   	thumbView.setImageResource(resID);
	}
}
