package com.melreto.song.activity.main;

import android.app.Activity;
import android.widget.Toast;

import com.melreto.song.R;

/**
 * The first back press only tells the user; a second one within 2 seconds finishes the activity.
 */
public class BackPressCloseHandler
{
	private static final long CLOSE_INTERVAL_MILLIS = 2000;

	private Activity m_Activity;
	private long m_lBackKeyPressedTime = 0;
	private Toast m_Toast;

	public BackPressCloseHandler(Activity activity)
	{
		m_Activity = activity;
	}

	public void onBackPressed()
	{
		long lCurTime = System.currentTimeMillis();
		if(lCurTime > m_lBackKeyPressedTime + CLOSE_INTERVAL_MILLIS)
		{
			m_lBackKeyPressedTime = lCurTime;
			m_Toast = Toast.makeText(m_Activity, R.string.press_backbutton_again, Toast.LENGTH_SHORT);
			m_Toast.show();
			return;
		}

		m_Toast.cancel();
		m_Activity.finish();
	}
}
