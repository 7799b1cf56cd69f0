/*
 * Gates a download action on the network type: it reads the Wi-Fi state from ConnectivityManager
 * and either calls the listener directly or shows a confirm dialog whose positive button calls it.
 */
package com.melreto.song.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melreto.song.R;

/**
 * On Wi-Fi the listener runs at once; on any other network the user is asked first.
 */
public class AlertDownlodInNonWifiCheck
{
	public interface Listener
	{
		void onOk();
	}

	public void check(Activity activity, final Listener listener)
	{
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// No Wi-Fi network info, or Wi-Fi not connected, falls through to the dialog.
		if(wifi != null && wifi.isConnected())
		{
			listener.onOk();
			return;
		}

		// The cancel button, back, or a touch outside the dialog all leave the listener uncalled.
		new AlertDialog.Builder(activity)
			.setMessage(R.string.download_nonwifi_msg)
			.setCancelable(true)
			.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					listener.onOk();
				}
			})
			.setNegativeButton(R.string.cancle, null)
			.show();
	}
}
