/*
 * Tests downloading songs from the songs screen. Each test starts with the free album's three
 * songs, which start out not downloaded, in cells 2 to 4. It sets the phone's network through
 * Robolectric's shadows and taps cells through the screen's window. It then runs the app's clock
 * until each song reports that its download is complete, and checks the cells' progress bar and
 * not-downloaded overlay. Alerts appear for mobile data, a full disk and no network.
 */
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
import com.melreto.song.song.Song;
import com.melreto.song.songplayer.solplayer.SPCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A tap on a song not yet downloaded downloads it (MainSongsActivity, TryDownloadSong, Song,
 * SPSongDownloadQ, SPSongDownloader, SongGridviewAdapter).
 */
public class SongDownloadTest extends SongsScreenHost
{
	@Test
	public void tapOffWifiAsksThenDownloadsWithProgressOnTheCell()
	{
		MainSongsActivity activity = startWithSongs();
		// The screen takes touches once it has been drawn.
		assertEquals(View.GONE, activity.findViewById(R.id.block_touch_screen_before_complete_show).getVisibility());
		// On mobile data a download first asks the user.
		network(ConnectivityManager.TYPE_MOBILE);

		// Cell 2 holds the first song of the list, read below with get(0).
		tap(activity, 2);
		assertTrue(alertText().contains(activity.getString(R.string.download_nonwifi_msg)));
		((AlertDialog)ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper runs the work posted by the click, so the progress bar is shown before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, cell(activity, 2).findViewById(R.id.progress_downloading).getVisibility());

		Song song = songs(activity).get(0);
		assertTrue(m_Host.runUntil(60000, song::isDownloadComplete));
		m_Host.run(100);
		assertTrue(song.getKBytes() > 2048);
		assertEquals(View.GONE, cell(activity, 2).findViewById(R.id.progress_downloading).getVisibility());
		assertEquals(View.GONE, cell(activity, 2).findViewById(R.id.item_song_predownload_overlapped).getVisibility());
		// Only the tapped song changed: cell 3's song is still not downloaded.
		assertEquals(View.VISIBLE, cell(activity, 3).findViewById(R.id.item_song_predownload_overlapped).getVisibility());
	}

	@Test
	public void tappedSongsDownloadOneAtATimeInOrder()
	{
		MainSongsActivity activity = startWithSongs();
		network(ConnectivityManager.TYPE_WIFI);
		// Tapped in this order; the songs screen lists them S001, S002, S003 from cell 2.
		List<String> order = Arrays.asList("S003", "S001", "S002");
		List<String> notInOrder = new ArrayList<String>();
		// The count is kept in an array so that the lambda can update it.
		int[] nMostAtOnce = new int[1];

		// All three cells are touched before the clock moves, so the three downloads are queued at
		// once.
		for(int nPos : new int[] {4, 2, 3})
		{
			touch(activity, MotionEvent.ACTION_DOWN, nPos);
			touch(activity, MotionEvent.ACTION_UP, nPos);
		}
		// Looked at once a step, which may see two downloads end: the ended ones are always the
		// first of the tapped.
		assertTrue(m_Host.runUntil(60000, () ->
		{
			int nAtOnce = 0;
			Set<String> done = new HashSet<String>();
			for(int i = 0; i < 3; i++)
			{
				Song song = songs(activity).get(i);
				// A song that has a downloader counts as downloading at this step.
				nAtOnce += song.getSongDownloader() != null ? 1 : 0;
				if(song.isDownloadComplete())
				{
					done.add(song.getFcId());
				}
			}
			nMostAtOnce[0] = Math.max(nMostAtOnce[0], nAtOnce);
			// The songs done must be the first of the tapped: for example, {S003, S001} matches
			// order.subList(0, 2), while {S001} alone matches no prefix.
			if(!done.equals(new HashSet<String>(order.subList(0, done.size()))))
			{
				notInOrder.addAll(done);
			}
			return done.size() == 3;
		}));

		assertEquals(Arrays.asList(), notInOrder);
		// At no step was more than one song downloading.
		assertEquals(1, nMostAtOnce[0]);
	}

	@Test
	public void noSpaceOrNoNetworkTellsAndDownloadsNothing()
	{
		MainSongsActivity activity = startWithSongs();
		Song song = songs(activity).get(0);
		// The cache dir reports 10 free blocks out of 100, too little for a song.
		ShadowStatFs.registerStats(SPCache.getDir(activity), 100, 10, 10);
		tap(activity, 2);
		assertTrue(alertText().contains(activity.getString(R.string.not_enough_sdcard_space_msg)));
		// Closing the space alert starts nothing.
		click(AlertDialog.BUTTON_POSITIVE);
		assertFalse(song.isDownloading());

		// The space is made ample again (half of 1 << 20 blocks free), so only the network is
		// missing.
		ShadowStatFs.registerStats(SPCache.getDir(activity), 1 << 20, 1 << 19, 1 << 19);
		network(-1);
		tap(activity, 2);
		// The tap's first alert is answered yes; only then is the missing network told.
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(alertText().contains(activity.getString(R.string.net_disconnect)));
		assertFalse(song.isDownloading() || song.isDownloadComplete());
	}
}
