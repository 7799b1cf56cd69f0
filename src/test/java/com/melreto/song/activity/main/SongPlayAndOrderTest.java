/*
 * Tests playing a song and reordering songs from the songs screen. A tap on a downloaded song runs
 * an effect on the songs screen and then opens the player for that song. That resets the saved
 * play position and stops the background music. A long press on one cell and a drop on another
 * swap the two songs and save the new order. A download asked for while a song is held waits until
 * the drop.
 */
package com.melreto.song.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.activity.player.PlayerActivity;
import com.melreto.song.song.Song;
import com.melreto.song.util.TryDownloadSong;
import com.melreto.song.util.activitychange.ToPlayerActivity;
import com.melreto.song.util.preference.Preference;

import org.junit.Test;

/**
 * A downloaded song plays after the pre-play effect (PrePlaySongEffect, PlayerActivity); a long
 * press and a drop reorder the songs (PagedDragDropGrid, SongGridviewAdapter, SongList).
 */
public class SongPlayAndOrderTest extends SongsScreenHost
{
	@Test
	public void tapOnDownloadedSongRunsTheEffectThenPlaysIt() throws Exception
	{
		MainSongsActivity activity = startWithSongs();
		// Cell 3 holds S002, which is downloaded first.
		download(activity, 3);
		Preference pref = Global.get(activity).getPreference();
		// A saved play position is set so that the test can see the tap reset it.
		pref.setLong("play index", 2);
		pref.setLong("play time", 5000);
		assertTrue(Global.get(activity).getBgmSePlayer().isBGMPlaying());

		tap(activity, 3);
		// During the effect the songs screen stays on top and takes no touches.
		assertSame(activity, m_Host.top());
		assertEquals(View.VISIBLE, cell(activity, 3).findViewById(R.id.item_song_over).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.block_touch_screen).getVisibility());
		assertTrue(effects(activity).wasResourcePlayed(R.raw.songs_app_touch_aui));
		// A phone collects garbage at any time, also while the effect runs.
		System.gc();

		assertTrue(m_Host.runUntil(60000, () -> m_Host.top() instanceof PlayerActivity));
		assertEquals("S002", ToPlayerActivity.getFcid(m_Host.top()));
		// Playing a new song clears the saved play index and time.
		assertEquals(0, pref.getLong("play index"));
		assertEquals(0, pref.getLong("play time"));
		assertFalse(Global.get(activity).getBgmSePlayer().isBGMPlaying());
	}

	@Test
	public void dropOnAnotherSongSwapsThemAndDownloadsWaitForTheDrop()
	{
		MainSongsActivity activity = startWithSongs();
		network(ConnectivityManager.TYPE_WIFI);
		Song second = songs(activity).get(1);

		touch(activity, MotionEvent.ACTION_DOWN, 2);
		// The finger is held past the long-press timeout, so the first song is picked up.
		m_Host.run(ViewConfiguration.getLongPressTimeout() + 100);
		// A download asked for while a song is held does not start before the drop.
		TryDownloadSong.download(activity, second);
		m_Host.run(1000);
		assertNull(second.getSongDownloader());
		assertFalse(second.isDownloadComplete());

		// The drop on cell 4 swaps S001 with S003, and the saved order follows.
		touch(activity, MotionEvent.ACTION_UP, 4);
		assertEquals("S003 S002 S001", saved(activity));
		// The waiting download starts once the song is dropped.
		assertTrue(m_Host.runUntil(60000, second::isDownloadComplete));
	}
}
