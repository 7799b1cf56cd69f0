package com.melreto.song.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;
import com.melreto.song.song.Song;
import com.melreto.song.songplayer.solplayer.SPCache;
import com.melreto.song.stub.server.SongApiServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A tap on a song not yet downloaded downloads it (MainSongsActivity, TryDownloadSong, Song,
 * SPSongDownloadQ, SPSongDownloader, SongGridviewAdapter).
 */
@RunWith(RobolectricTestRunner.class)
public class SongDownloadTest
{
	private SongApiServer m_Server;
	private AppHost m_Host;

	@Before
	public void setUp() throws Exception
	{
		m_Server = AppHost.startServer();
		m_Host = new AppHost(true);
	}

	@After
	public void tearDown()
	{
		m_Server.stop();
	}

	@Test
	public void tapOffWifiAsksThenDownloadsWithProgressOnTheCell() throws Exception
	{
		MainSongsActivity activity = SongsScreen.startWithSongs(m_Host);
		// The screen takes touches once it has been drawn.
		assertEquals(View.GONE, activity.findViewById(R.id.block_touch_screen_before_complete_show).getVisibility());
		SongsScreen.network(ConnectivityManager.TYPE_MOBILE);

		SongsScreen.tap(m_Host, activity, 2);
		assertTrue(SongsScreen.alertText().contains(activity.getString(R.string.download_nonwifi_msg)));
		SongsScreen.latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View cell = SongsScreen.cell(activity, 2);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.progress_downloading).getVisibility());

		Song song = SongsScreen.songs(activity).get(0);
		assertTrue(m_Host.runUntil(60000, song::isDownloadComplete));
		m_Host.run(100);
		assertTrue(song.getKBytes() > 2048);
		assertEquals(View.GONE, cell.findViewById(R.id.progress_downloading).getVisibility());
		assertEquals(View.GONE, cell.findViewById(R.id.item_song_predownload_overlapped).getVisibility());
		assertEquals(View.VISIBLE, SongsScreen.cell(activity, 3).findViewById(R.id.item_song_predownload_overlapped).getVisibility());
	}

	@Test
	public void tappedSongsDownloadOneAtATimeInOrder() throws Exception
	{
		MainSongsActivity activity = SongsScreen.startWithSongs(m_Host);
		SongsScreen.network(ConnectivityManager.TYPE_WIFI);
		List<String> done = new ArrayList<String>();
		int[] nMostAtOnce = new int[1];

		for(int nPos : new int[] {4, 2, 3})
		{
			SongsScreen.touch(activity, MotionEvent.ACTION_DOWN, nPos);
			SongsScreen.touch(activity, MotionEvent.ACTION_UP, nPos);
		}
		m_Host.runUntil(60000, () ->
		{
			int nAtOnce = 0;
			for(int i = 0; i < 3; i++)
			{
				Song song = SongsScreen.songs(activity).get(i);
				nAtOnce += song.getSongDownloader() != null ? 1 : 0;
				if(song.isDownloadComplete() && !done.contains(song.getFcId()))
				{
					done.add(song.getFcId());
				}
			}
			nMostAtOnce[0] = Math.max(nMostAtOnce[0], nAtOnce);
			return done.size() == 3;
		});

		assertEquals(Arrays.asList("S003", "S001", "S002"), done);
		assertEquals(1, nMostAtOnce[0]);
	}

	@Test
	public void noSpaceOrNoNetworkTellsAndDownloadsNothing() throws Exception
	{
		MainSongsActivity activity = SongsScreen.startWithSongs(m_Host);
		Song song = SongsScreen.songs(activity).get(0);
		ShadowStatFs.registerStats(SPCache.getDir(activity), 100, 10, 10);

		SongsScreen.tap(m_Host, activity, 2);
		assertTrue(SongsScreen.alertText().contains(activity.getString(R.string.not_enough_sdcard_space_msg)));
		SongsScreen.latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(song.isDownloading());

		ShadowStatFs.registerStats(SPCache.getDir(activity), 1 << 20, 1 << 19, 1 << 19);
		SongsScreen.network(-1);
		SongsScreen.tap(m_Host, activity, 2);
		SongsScreen.latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Host.run(100);
		assertTrue(SongsScreen.alertText().contains(activity.getString(R.string.net_disconnect)));
		assertFalse(song.isDownloading());
		assertFalse(song.isDownloadComplete());
	}
}
