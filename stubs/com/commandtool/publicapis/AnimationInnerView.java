package com.commandtool.publicapis;

import android.app.Activity;

/**
 * Stand-in for the ad library's view: a() would attach an ad to the activity at the given edge;
 * this replacement shows and fetches nothing.
 */
public class AnimationInnerView
{
	/**
	 * Where on the screen the ad view goes.
	 */
	public enum ADDTYPE
	{
		BOTTOM
	}

	public void a(Activity activity, ADDTYPE type, boolean flag, Object listener)
	{
	}
}
