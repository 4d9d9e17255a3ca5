/*
 * Builds an alert dialog from the color_picker layout whose four sliders start at the given
 * colour's hue, saturation, value and alpha. Each slider move recomputes the colour from all four
 * bars and repaints the preview. OK passes the tag and that colour to the listener; Cancel just
 * closes.
 */
package beltalor._engine20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Colour picker with hue, saturation, value and optional alpha sliders. OK gives the listener the
 * tag and the colour.
 */
public class DialogColor implements SeekBar.OnSeekBarChangeListener
{
	public interface OnClickListener
	{
		void onClick(Object tag, int color);
	}

	private final AlertDialog dialog;
	private final SeekBar hue, saturation, value, alpha;
	private final ImageView preview;

	public DialogColor(Context context, String title, boolean useAlpha, final Object tag, int color, final OnClickListener listener, int backgroundColor)
	{
		View layout = LayoutInflater.from(context).inflate(R.layout.color_picker, null);
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Hue is rounded to whole degrees, saturation and value to hundredths: a saturation of
		// 0.504 starts at progress 50 and comes back as 0.5.
		hue = bar(layout, R.id.hue, Math.round(hsv[0]));
		saturation = bar(layout, R.id.saturation, Math.round(hsv[1] * 100));
		value = bar(layout, R.id.value, Math.round(hsv[2] * 100));
		// Without alpha its row is hidden and the colour keeps its alpha.
		alpha = bar(layout, R.id.alpha, Color.alpha(color));
		if (!useAlpha)
			((View)alpha.getParent()).setVisibility(View.GONE);
		preview = (ImageView)layout.findViewById(R.id.preview);
		// The background shows behind the preview image, so a translucent colour is seen over it.
		preview.setBackgroundColor(backgroundColor);
		// Paints the first preview; it must come after preview and all four bars are set, since
		// getColor reads every bar.
		onProgressChanged(null, 0, false);
		dialog = new AlertDialog.Builder(context)
			.setTitle(title != null ? title : context.getString(R.string.color_dialog_title))
			.setView(layout)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface d, int which)
				{
					// The colour is read at the click, so the listener gets what the bars show
					// then.
					listener.onClick(tag, getColor());
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.create();
	}

	private SeekBar bar(View layout, int id, int progress)
	{
		SeekBar bar = (SeekBar)layout.findViewById(id);
		// Progress is set before the listener is added, so no onProgressChanged fires while
		// preview is still null.
		bar.setProgress(progress);
		bar.setOnSeekBarChangeListener(this);
		return bar;
	}

	private int getColor()
	{
		float[] hsv = { hue.getProgress(), saturation.getProgress() / 100f, value.getProgress() / 100f };
		return Color.HSVToColor(alpha.getProgress(), hsv);
	}

	public void show()
	{
		dialog.show();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{
		// Ignores which bar moved and how; every change repaints from all four.
		preview.setImageDrawable(new ColorDrawable(getColor()));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar)
	{
	}
}
