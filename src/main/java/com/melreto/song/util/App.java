/*
 * Static helpers tied to the installed app: reading its version name, opening its store page, and
 * handing out one shared analytics Tracker created on first request.
 */
package com.melreto.song.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.analytics.Tracker;

public class App
{
	private static Tracker m_Tracker;

	/**
	 * versionName of the installed package.
	 */
	public static String getVersion(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// An unknown package yields an empty version rather than an exception.
			return "";
		}
	}

	/**
	 * Opens this app's page in the store.
	 */
	public static void goGoogleUpdatePage(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// NEW_TASK lets a non-Activity context start the store screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * One tracker for the whole app.
	 */
	public static synchronized Tracker getTracker(Context context)
	{
		if(m_Tracker == null)
			m_Tracker = new Tracker();
		return m_Tracker;
	}
}
