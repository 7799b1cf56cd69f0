package com.melreto.song.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.song.R;
import com.melreto.song.Global;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the songs screen's tests share: the app's own start up to the songs screen, and a finger
 * on its grid. Not a test.
 */
final class SongsScreen
{
	private SongsScreen()
	{
	}

	/** Runs the start until the songs screen shows its campaign offer. */
	static MainSongsActivity startToOffer(AppHost host)
	{
		host.launch();
		host.runUntil(30000, () -> host.top() instanceof MainSongsActivity && latestAlert() != null && latestAlert().isShowing());
		return (MainSongsActivity)host.top();
	}

	/** The start, and the free album taken from the offer: the songs screen with 3 songs. */
	static MainSongsActivity startWithSongs(AppHost host)
	{
		MainSongsActivity activity = (MainSongsActivity)host.top();
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.runUntil(10000, () -> Global.get(activity).getSongList().size() == 3 && latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
		latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.run(3500);
		return activity;
	}

	static AlertDialog latestAlert()
	{
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	static PagedDragDropGrid grid(Activity activity)
	{
		return (PagedDragDropGrid)activity.findViewById(R.id.gridview);
	}

	/** A tap on the grid's cell nPos, through the screen's window. */
	static void tap(AppHost host, Activity activity, int nPos)
	{
		touch(activity, MotionEvent.ACTION_DOWN, nPos);
		touch(activity, MotionEvent.ACTION_UP, nPos);
		host.run(100);
	}

	static void touch(Activity activity, int nAction, int nPos)
	{
		View cell = grid(activity).getChildAt(nPos);
		int[] xy = new int[2];
		cell.getLocationInWindow(xy);
		long lNow = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(lNow, lNow, nAction, xy[0] + cell.getWidth() / 2, xy[1] + cell.getHeight() / 2, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The phone's network: Wi-Fi, mobile data, or none. */
	static void network(int nType)
	{
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(nType == ConnectivityManager.TYPE_WIFI ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, nType == ConnectivityManager.TYPE_WIFI ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(nType == ConnectivityManager.TYPE_WIFI ? wifi : nType < 0 ? null : cm.getNetworkInfo(nType));
	}
}
