/*
 * Gates debugging toasts, logs and alerts on a static release flag that init sets from the app's
 * debuggable flag.
 */
package com.melreto.song.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

public class Dev
{
	/**
	 * Starts false, so everything shows until init runs, and init only ever sets it to true.
	 */
	public static boolean m_bRelease;
	public static void init(Activity activity)
	{
		if( !isDevMode(activity) )
			m_bRelease = true; 
	}
	/**
	 * Debuggable builds count as dev mode.
	 * */
	public static boolean isDevMode(Context context)
	{
		int result = 0;
		result = context.getApplicationInfo().flags;
	    result &= ApplicationInfo.FLAG_DEBUGGABLE;
	    // A build without the debuggable bit leaves 0 here and counts as release.
	    boolean bDevMode = result != 0;
	    return bDevMode;
	}
	public static void toast( Context context, String msg )
	{
		if( m_bRelease )
			return;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
	public static void toast(Context context, int stringId)
	{
		String msg = context.getResources().getString(stringId);
		toast(context, msg);
	}
	public static void log(String msg)
	{
		if( m_bRelease )
			return;
		Log.d("Dev", msg);
	}
	public static void alert(Context context, String message)
	{
		if( m_bRelease )
			return;
		// Built and shown directly, so Alert's one-at-a-time flag doesn't hold it back.
		new AlertDialog.Builder(context).setMessage(message).setNeutralButton("OK", null).show();
	}
}
