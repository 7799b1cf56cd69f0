package com.melreto.song.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MainBaseActivity for ACTION_SCREEN_OFF. The screens pause on their own when the
 * screen goes off, so nothing more is done here.
 */
public class ScreenOffReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}
