package com.melreto.song.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.song.Constant;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;
import com.melreto.song.song.SongList;
import com.melreto.song.song.SongListFileMgr;
import com.melreto.song.sound.BgmAndSePlayer;
import com.melreto.song.util.Alert;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * What the songs screen's tests share (not a test): the app's own start up to the songs screen,
 * a finger on its grid, and the phone's network.
 */
final class SongsScreen
{
	private SongsScreen()
	{
	}

	/** Runs the start until the songs screen shows the campaign offer of a new device. */
	static MainSongsActivity startToOffer(AppHost host) throws Exception
	{
		// App statics outlive a test in this JVM.
		Constant.g_bMainSelectSongActivity = false;
		Constant.g_bFinishActivity = false;
		Constant.g_bAlbumRedraw = false;
		Constant.g_nDownloadCnt = 0;
		Field showing = Alert.class.getDeclaredField("m_bShowing");
		showing.setAccessible(true);
		showing.setBoolean(null, false);
		host.launch();
		host.runUntil(120000, () -> host.top() instanceof MainSongsActivity && isAlertShowing());
		return (MainSongsActivity)host.top();
	}

	/** The start with the offer declined ("Later"): the songs screen without songs. */
	static MainSongsActivity startDecliningOffer(AppHost host) throws Exception
	{
		MainSongsActivity activity = startToOffer(host);
		latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.run(100);
		return activity;
	}

	/** The start with the free album taken from the offer: the songs screen with its 3 songs. */
	static MainSongsActivity startWithSongs(AppHost host) throws Exception
	{
		MainSongsActivity activity = startToOffer(host);
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		String strAdded = activity.getString(R.string.freesong_add_myalbum);
		// The album's thumbnails are awaited by a timer on the real clock.
		host.runUntil(120000, () -> songs(activity).size() == 3 && isAlertShowing() && alertText().contains(strAdded));
		latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// The grid is redrawn 3 s after the album is in.
		host.run(3100);
		System.out.println("DBG songs " + songs(activity).size() + " dialog " + (ShadowDialog.getLatestDialog() == null ? null : AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) + " top " + host.top());
		return activity;
	}

	/** Downloads the songs of these cells on Wi-Fi, tapping them. */
	static void download(AppHost host, Activity activity, int... positions)
	{
		network(ConnectivityManager.TYPE_WIFI);
		for(int nPos : positions)
		{
			tap(host, activity, nPos);
		}
		host.runUntil(60000, () ->
		{
			for(int nPos : positions)
			{
				if(!songs(activity).get(nPos - 2).isDownloadComplete())
				{
					return false;
				}
			}
			return true;
		});
	}

	static SongList songs(Activity activity)
	{
		return Global.get(activity).getSongList();
	}

	/** The song list as the app stored it for its next start: fc ids, a selected one marked "*". */
	static String saved(Activity activity)
	{
		StringBuilder sb = new StringBuilder();
		for(SongListFileMgr.SongFileVO vo : new SongList(activity).getFileMgr().read())
		{
			sb.append(sb.length() == 0 ? "" : " ").append(vo.fcid).append(vo.isSelected ? "*" : "");
		}
		return sb.toString();
	}

	static AlertDialog latestAlert()
	{
		return (AlertDialog)ShadowDialog.getLatestDialog();
	}

	static boolean isAlertShowing()
	{
		return ShadowDialog.getLatestDialog() instanceof AlertDialog && latestAlert().isShowing();
	}

	/** The visible texts of the latest dialog. */
	static String alertText()
	{
		return AppHost.texts(latestAlert().getWindow().getDecorView()).toString();
	}

	static PagedDragDropGrid grid(Activity activity)
	{
		return (PagedDragDropGrid)activity.findViewById(R.id.gridview);
	}

	static View cell(Activity activity, int nPos)
	{
		return grid(activity).getChildAt(nPos);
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
		View cell = cell(activity, nPos);
		int[] xy = new int[2];
		cell.getLocationInWindow(xy);
		touchAt(activity, nAction, xy[0] + cell.getWidth() / 2, xy[1] + cell.getHeight() / 2);
	}

	static void touchAt(Activity activity, int nAction, float fX, float fY)
	{
		long lNow = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(lNow, lNow, nAction, fX, fY, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The phone's network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
	static void network(int nType)
	{
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean bWifi = nType == ConnectivityManager.TYPE_WIFI;
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(bWifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, bWifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(nType < 0 ? null : cm.getNetworkInfo(nType));
	}

	/** The shadow of the SoundPool that plays the app's effects. */
	static ShadowSoundPool effects(Activity activity) throws Exception
	{
		for(Field f : BgmAndSePlayer.class.getDeclaredFields())
		{
			if(f.getType() == SoundPool.class)
			{
				f.setAccessible(true);
				return shadowOf((SoundPool)f.get(Global.get(activity).getBgmSePlayer()));
			}
		}
		throw new IllegalStateException("no SoundPool");
	}

	/** The screen goes to the background and comes back, as when the user leaves and returns. */
	static void leaveAndReturn(AppHost host)
	{
		host.current().pause().stop();
		host.current().restart().start().resume();
		host.run(100);
	}
}
