package com.commandtool.publicapis;

import android.app.Activity;

/**
 * Stand-in for the ad library's view: a() would attach an ad to the activity at the given edge;
 * this replacement shows and fetches nothing.
 */
public class AnimationInnerView
{
	public void a(Activity activity, AnimationInnerView$ADDTYPE type, boolean flag, Object listener)
	{
	}
}
