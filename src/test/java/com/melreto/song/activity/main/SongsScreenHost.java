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
import android.view.ViewGroup;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.HostedApp;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;
import com.melreto.song.song.SongList;
import com.melreto.song.song.SongListFileMgr;
import com.melreto.song.sound.BgmAndSePlayer;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * What the songs screen's tests share (not a test): the stand-in server, the app's own start up
 * to the songs screen, a finger on the screen, and the phone's network.
 */
public abstract class SongsScreenHost extends HostedApp
{
	/** Runs the start until the songs screen shows the campaign offer of a new device. */
	protected MainSongsActivity startToOffer()
	{
		m_Host.launch();
		m_Host.runUntil(120000, () -> m_Host.top() instanceof MainSongsActivity && shownAlert() != null);
		return (MainSongsActivity)m_Host.top();
	}

	/** The start with the offer put off ("Later"): the songs screen without songs. */
	protected MainSongsActivity startDecliningOffer()
	{
		MainSongsActivity activity = startToOffer();
		click(AlertDialog.BUTTON_NEGATIVE);
		return activity;
	}

	/** The start with the offer's free album taken: the songs screen with its 3 songs. */
	protected MainSongsActivity startWithSongs()
	{
		MainSongsActivity activity = startToOffer();
		click(AlertDialog.BUTTON_POSITIVE);
		takeAddedAlbum(activity);
		return activity;
	}

	/** Waits for the album added by the offer (its thumbnails are awaited on the real clock). */
	protected void takeAddedAlbum(Activity activity)
	{
		String strAdded = activity.getString(R.string.freesong_add_myalbum);
		m_Host.runUntil(120000, () -> songs(activity).size() == 3 && shownAlert() != null && alertText().contains(strAdded));
		click(AlertDialog.BUTTON_NEUTRAL);
		// The grid is redrawn 3 s after the album is in.
		m_Host.run(3000);
	}

	/** Downloads the songs of these cells on Wi-Fi, tapping them. */
	protected void download(Activity activity, int... positions)
	{
		network(ConnectivityManager.TYPE_WIFI);
		for(int nPos : positions)
		{
			tap(activity, nPos);
		}
		for(int nPos : positions)
		{
			m_Host.runUntil(60000, songs(activity).get(nPos - 2)::isDownloadComplete);
		}
	}

	protected static SongList songs(Activity activity)
	{
		return Global.get(activity).getSongList();
	}

	/** The song list as stored for the app's next start: fc ids, a selected one marked "*". */
	protected static String saved(Activity activity)
	{
		StringBuilder sb = new StringBuilder();
		for(SongListFileMgr.SongFileVO vo : new SongList(activity).getFileMgr().read())
		{
			sb.append(sb.length() == 0 ? "" : " ").append(vo.fcid).append(vo.isSelected ? "*" : "");
		}
		return sb.toString();
	}

	protected static String alertText()
	{
		return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
	}

	/** Taps a button of the latest dialog. */
	protected void click(int nButton)
	{
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(nButton).performClick();
		m_Host.run(100);
	}

	protected static View cell(Activity activity, int nPos)
	{
		return ((ViewGroup)activity.findViewById(R.id.gridview)).getChildAt(nPos);
	}

	protected static String gridTexts(Activity activity)
	{
		return AppHost.texts(activity.findViewById(R.id.gridview)).toString();
	}

	/** A tap on the grid's cell nPos, through the screen's window. */
	protected void tap(Activity activity, int nPos)
	{
		touch(activity, MotionEvent.ACTION_DOWN, nPos);
		touch(activity, MotionEvent.ACTION_UP, nPos);
		m_Host.run(100);
	}

	protected static void touch(Activity activity, int nAction, int nPos)
	{
		int[] xy = new int[2];
		cell(activity, nPos).getLocationInWindow(xy);
		touchAt(activity, nAction, xy[0] + cell(activity, nPos).getWidth() / 2, xy[1] + cell(activity, nPos).getHeight() / 2);
	}

	protected static void touchAt(Activity activity, int nAction, float fX, float fY)
	{
		long lNow = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(lNow, lNow, nAction, fX, fY, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The phone's network: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for none. */
	protected static void network(int nType)
	{
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = null;
		for(int nEach : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
		{
			boolean bOn = nEach == nType;
			NetworkInfo info = ShadowNetworkInfo.newInstance(bOn ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					nEach, 0, true, bOn ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(nEach, info);
			active = bOn ? info : active;
		}
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/** The SoundPool that plays the app's effects. */
	protected static ShadowSoundPool effects(Activity activity) throws Exception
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
}
