/*
 * Shows simple OK alerts and titled in-app-campaign alerts through AlertDialog, with at most one
 * on screen at a time. Both kinds share the static showing flag and the context that raised the
 * last alert. Each button and the cancel path clear the flag and report to the caller's listener.
 * The int overloads resolve a string resource from the activity and pass it on.
 */
package com.melreto.song.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melreto.song.R;
import com.melreto.song.inappcampaign.IacWindow_new;

public class Alert
{
	/**
	 * This flag is shared by show and showIAC, so only one alert of either kind is on screen at a
	 * time. Calls made while one is showing are dropped, not queued. An alert whose activity has
	 * finished went with it, though no click or cancel cleared the flag.
	 */
	private static boolean m_bShowing;
	private static Context m_ShowingContext;
	public static void show(Context context, String message)
	{
		show(context, message, null);
	}
	public static void show(Context context, String message, final Listener listener)
	{
		// A new alert is shown if none is flagged, or if the last one came from an Activity that
		// is finishing. A non-Activity context never counts as gone, so its alert blocks others
		// until it is dismissed.
		if( !m_bShowing || isGone(m_ShowingContext) )
		{
			m_bShowing = true;
			m_ShowingContext = context;
			AlertDialog.Builder bld = new AlertDialog.Builder(context);
			bld.setMessage(message);
			bld.setCancelable(true);

			bld.setNeutralButton("OK", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// The listener runs before the flag is cleared, so a show call made from
					// onClickOk is dropped unless the earlier context is finishing. The cancel
					// path clears the flag first.
					if(listener != null)
						listener.onClickOk();
					m_bShowing = false;
				}
			});
			// A back press or outside touch also clears the flag, and tells the listener.
			bld.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					m_bShowing = false;
					if(listener != null)
						listener.onCancel();
				}
			});

			bld.create().show();
		}
	}
	public static void show(Activity activity, int message)
	{
		show(activity, message, null);
	}
	public static void show(Activity activity, int message, final Listener listener)
	{
		String msg = activity.getResources().getString(message);
		show(activity, msg, listener);
	}
	private static boolean isGone(Context context)
	{
		return context instanceof Activity && ((Activity)context).isFinishing();
	}
	public interface Listener
	{
		void onClickOk();
		void onCancel();
	}
	
	
	public static void showIAC(Context context, String strTitle, String message, String strPositive, String strNegative, String strNegativeYN, final IacWindow_new iacWindow,final Listener_iac listener)
	{
		if( !m_bShowing || isGone(m_ShowingContext) )
		{
			m_bShowing = true;
			m_ShowingContext = context;
			AlertDialog.Builder bld = new AlertDialog.Builder(context);
			bld.setTitle(strTitle);
			bld.setIcon(R.drawable.ic_launcher);
			bld.setMessage(message);
			bld.setCancelable(true);
	
			// The negative button appears only when strNegativeYN is exactly "Y", and
			// strNegativeYN must be non-null. The negative button and cancelling both call
			// listener.onCancel, so the listener can't tell them apart.
			if(strNegativeYN.equals("Y"))
			{
				bld.setNegativeButton(strNegative, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						if(listener != null)
							listener.onCancel(iacWindow);
						
						m_bShowing = false;
					}
				});
			}
			bld.setPositiveButton(strPositive, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					if(listener != null)
						listener.onClickOk(iacWindow);
					
					m_bShowing = false;
				}
			});
			bld.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					m_bShowing = false;
					if(listener != null)
						listener.onCancel(iacWindow);
				}
			});
	
			bld.create().show();
		}
	}
	
	public interface Listener_iac
	{
		void onClickOk(IacWindow_new iacWindow);
		void onCancel(IacWindow_new iacWindow);
	}
}
