/*
 * A slider dialog from the value_slider layout that shows the current value between two end
 * labels. Values reach the listener as the bar moves, not on OK; OK only closes the dialog.
 */
package beltalor._engine20;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Dialog with one slider from min to max; every value set goes to the listener with the tag.
 */
public class DialogSlider implements SeekBar.OnSeekBarChangeListener
{
	public interface OnClickListener
	{
		void onClick(Object tag, int value);
	}

	private final AlertDialog dialog;
	private final Object tag;
	private final int min;
	private final OnClickListener listener;
	private final TextView labelCenter;

	public DialogSlider(Context context, Object tag, String title, String labelLeft, String labelRight, int min, int max, int start, OnClickListener listener)
	{
		this.tag = tag;
		this.min = min;
		this.listener = listener;
		View layout = LayoutInflater.from(context).inflate(R.layout.value_slider, null);
		((TextView)layout.findViewById(R.id.SliderLabelLeft)).setText(labelLeft);
		((TextView)layout.findViewById(R.id.SliderLabelRight)).setText(labelRight);
		labelCenter = (TextView)layout.findViewById(R.id.SliderLabelCenter);
		// Set by hand, since no change event fires for the starting value.
		labelCenter.setText(String.valueOf(start));
		// SeekBar counts from 0, so its progress is the value minus min.
		SeekBar bar = (SeekBar)layout.findViewById(R.id.SliderBar);
		// With min 5, max 20 and start 8 the bar runs 0 to 15 at progress 3; progress 10 then
		// reports 15.
		bar.setMax(max - min);
		bar.setProgress(start - min);
		// Added after setProgress, so the start value is not sent to the listener.
		bar.setOnSeekBarChangeListener(this);
		dialog = new AlertDialog.Builder(context)
			.setTitle(title)
			.setView(layout)
			.setPositiveButton(android.R.string.ok, null)
			.create();
	}

	public void show()
	{
		dialog.show();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{
		labelCenter.setText(String.valueOf(progress + min));
		// Called for every change, whether from the user or not, since fromUser is not checked.
		listener.onClick(tag, progress + min);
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
