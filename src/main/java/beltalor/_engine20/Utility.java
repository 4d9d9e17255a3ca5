/*
 * Writes debug messages to the Android log under one shared tag.
 */
package beltalor._engine20;

import android.util.Log;

public final class Utility
{
	public static final String TAG = "KF Engine";

	public static void logD(String message)
	{
		Log.d(TAG, message);
	}
}
