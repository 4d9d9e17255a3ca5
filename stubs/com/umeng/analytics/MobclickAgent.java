package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's agent: the app reports its screens' pauses and resumes,
 * and this replacement sends nothing anywhere.
 */
public class MobclickAgent
{
	public static void onPause(Context context)
	{
	}

	public static void onResume(Context context)
	{
	}
}
