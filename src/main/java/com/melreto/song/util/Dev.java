package com.melreto.song.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Dev
{
	/**
	 * This is false until init runs, so everything before init behaves as dev mode.
	 */
	public static boolean m_bRelease;
	public static void init(Activity activity)
	{
		// init only ever sets the flag to true, so a later call cannot switch back to dev mode.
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
	    boolean bDevMode = result != 0;
	    return bDevMode;
	}
	public static void toast( Context context, String msg )
	{
		if( m_bRelease )
			return;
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
	}
	public static void alert(Context context, String message)
	{
		if( m_bRelease )
			return;
	}
}
