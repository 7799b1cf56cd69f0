package com.melreto.song.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.activity.main.songselect.MainSelectSongActivity;
import com.melreto.song.activity.player.PlayerActivity;
import com.melreto.song.host.AppHost;
import com.melreto.song.song.SongList;
import com.melreto.song.stub.server.SongApiServer;
import com.melreto.song.util.activitychange.ToPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Selecting songs: the songs screen's select mode, and the select screen (MainSongsActivity,
 * MainSelectSongActivity, SongGridviewAdapter, SongList).
 */
@RunWith(RobolectricTestRunner.class)
public class SongSelectTest
{
	private SongApiServer m_Server;
	private AppHost m_Host;

	@Before
	public void setUp() throws Exception
	{
		m_Server = AppHost.startServer();
		m_Host = new AppHost(false);
	}

	@After
	public void tearDown()
	{
		m_Server.stop();
	}

	@Test
	public void selectModeSelectsTogglesSavesAndPlaysTheSelected() throws Exception
	{
		MainSongsActivity activity = SongsScreen.startWithSongs(m_Host);
		SongsScreen.download(m_Host, activity, 2, 3);
		SongList songs = SongsScreen.songs(activity);
		// With nothing selected the play cell plays nothing.
		SongsScreen.tap(m_Host, activity, 0);
		m_Host.run(3000);
		assertSame(activity, m_Host.top());

		SongsScreen.tap(m_Host, activity, 1);
		assertEquals("[Select all, Done]", AppHost.texts(SongsScreen.grid(activity)).toString());
		assertEquals(View.VISIBLE, checkbox(activity, 2).getVisibility());
		assertEquals(View.GONE, checkbox(activity, 4).getVisibility());
		SongsScreen.tap(m_Host, activity, 0);
		assertEquals(2, songs.getSelectSongs().size());
		assertTrue(checkbox(activity, 3).isChecked());
		assertEquals("[Deselect all, Done]", AppHost.texts(SongsScreen.grid(activity)).toString());
		SongsScreen.tap(m_Host, activity, 0);
		assertEquals(0, songs.getSelectSongs().size());
		SongsScreen.tap(m_Host, activity, 3);
		assertTrue(checkbox(activity, 3).isChecked());

		SongsScreen.tap(m_Host, activity, 1);
		assertEquals("[Listen, Select]", AppHost.texts(SongsScreen.grid(activity)).toString());
		assertEquals(View.GONE, checkbox(activity, 3).getVisibility());
		assertEquals("S001 S002* S003", SongsScreen.saved(activity));

		SongsScreen.tap(m_Host, activity, 0);
		assertTrue(m_Host.runUntil(10000, () -> m_Host.top() instanceof PlayerActivity));
		assertNull(ToPlayerActivity.getFcid(m_Host.top()));
	}

	@Test
	public void selectScreenSelectsAllTogglesAndGoesBackToTheSongs() throws Exception
	{
		MainSongsActivity songsScreen = SongsScreen.startWithSongs(m_Host);
		SongsScreen.download(m_Host, songsScreen, 2, 3);
		Activity activity = m_Host.start(new Intent(songsScreen, MainSelectSongActivity.class));
		m_Host.run(1000);

		SongsScreen.tap(m_Host, activity, 0);
		assertEquals(2, SongsScreen.songs(activity).getSelectSongs().size());
		SongsScreen.tap(m_Host, activity, 2);
		assertFalse(SongsScreen.songs(activity).get(0).isSelected());
		SongsScreen.tap(m_Host, activity, 1);

		assertSame(songsScreen, m_Host.top());
		assertEquals("S001 S002* S003", SongsScreen.saved(activity));
	}

	private static CheckBox checkbox(Activity activity, int nPos)
	{
		return (CheckBox)SongsScreen.cell(activity, nPos).findViewById(R.id.checkbox);
	}
}
