/*
 * Runs SPlayer on two cached, selected songs under Robolectric, where ShadowMediaPlayer reports
 * every source as 10000 ms long. Time passes only when a test idles the main looper. The listener
 * appends each song start, finish and end of list to m_Events, so each test compares that list for
 * one repeat mode.
 */
package com.melreto.song.songplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.SurfaceView;

import com.melreto.song.song.Song;
import com.melreto.song.songplayer.solplayer.SPCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SPlayer moves through the play list's cached songs by the repeat mode. Every song lasts 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SPlayerTest
{
	private static final int SONG_MILLIS = 10000;

	private Context m_Context = RuntimeEnvironment.getApplication();
	private List<String> m_Events = new ArrayList<String>();

	@Before
	public void setUp()
	{
		// Every data source gets the same length and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 0));
	}

	@Test
	public void noRepeatPlaysToTheEndFromTheReservedTime() throws Exception
	{
		SPlayer player = newPlayer(PlayList.eRepeatMode.No);

		assertTrue(player.play(0));
		// The reserved time blocks play until the main looper runs; after idling, playback sits at
		// 4000 ms.
		player.reservePlayTime(4000);
		assertTrue(player.isBlockedPlay());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4000, player.getCurrent());

		// From 4000 ms, song 0 has 6000 ms left and song 1 plays its full 10000 ms; with No repeat
		// the list then ends.
		playFor(6000 + SONG_MILLIS);

		assertEquals(Arrays.asList("start 0", "finish", "start 1", "finish", "all finished"), m_Events);
	}

	@Test
	public void oneSongRepeatsTheSameSong() throws Exception
	{
		SPlayer player = newPlayer(PlayList.eRepeatMode.OneSong);

		player.play(1);
		// Starting at index 1, 20100 ms covers two whole songs and the start of a third.
		playFor(2 * SONG_MILLIS);

		assertEquals(Arrays.asList("start 1", "finish", "start 1", "finish", "start 1"), m_Events);
	}

	@Test
	public void allSongsWrapsAround() throws Exception
	{
		SPlayer player = newPlayer(PlayList.eRepeatMode.AllSongs);

		player.play(1);
		playFor(2 * SONG_MILLIS);

		// AllSongs goes from the last index back to 0, then on to 1.
		assertEquals(Arrays.asList("start 1", "finish", "start 0", "finish", "start 1"), m_Events);
	}

	private void playFor(int nMillis)
	{
		// The extra 100 ms lets an event due exactly at the end of the span run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(nMillis + 100));
	}

	/**
	 * Two cached, selected songs.
	 */
	private SPlayer newPlayer(PlayList.eRepeatMode mode) throws Exception
	{
		PlayList playList = new PlayList();
		playList.add(cachedSong("song0"));
		playList.add(cachedSong("song1"));
		playList.setRepeatMode(mode);

		return new SPlayer(m_Context, playList, new SurfaceView(m_Context), new SPlayer.Listener()
		{
			@Override
			public void onStartSong(int nDuration, int nSongIndex)
			{
				m_Events.add("start " + nSongIndex);
			}

			@Override
			public void onUpdateSong(int nCurPosition)
			{
			}

			@Override
			public void onFinish()
			{
				m_Events.add("finish");
			}

			@Override
			public void onStopPlayList()
			{
				m_Events.add("stopped");
			}

			@Override
			public void onFinishPlayAllList()
			{
				m_Events.add("all finished");
			}
		});
	}

	private Song cachedSong(String fcId) throws Exception
	{
		// A 1024-byte file named by fcId in SPCache's folder is written before setCacheIfExist
		// runs, so the song has a cache file to find.
		FileOutputStream out = new FileOutputStream(new File(SPCache.getDir(m_Context), fcId));
		out.write(new byte[1024]);
		out.close();

		Song song = new Song(fcId, true);
		song.setCacheIfExist(m_Context);
		song.setSelected();
		return song;
	}
}
