/*
 * Tests selecting songs on the songs screen and on the select screen. Cell 0 of the grid plays or
 * selects all, and cell 1 switches select mode or returns; songs follow from cell 2. Only
 * downloaded songs can be selected, and leaving select mode saves the selection, shown with "*" by
 * saved. Playing with a selection opens the player without a single song id.
 */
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
import com.melreto.song.util.activitychange.ToPlayerActivity;

import org.junit.Test;

/**
 * Selecting songs: the songs screen's select mode, and the select screen (MainSongsActivity,
 * MainSelectSongActivity, SongGridviewAdapter, SongList).
 */
public class SongSelectTest extends SongsScreenHost
{
	@Test
	public void selectModeSelectsTogglesSavesAndPlaysTheSelected()
	{
		MainSongsActivity activity = startWithSongs();
		// Cells 2 and 3, S001 and S002, are downloaded; S003 in cell 4 is not.
		download(activity, 2, 3);
		// With nothing selected the play cell plays nothing.
		tap(activity, 0);
		m_Host.run(3000);
		assertSame(activity, m_Host.top());

		// Cell 1 turns on select mode, and the two button cells change their texts.
		tap(activity, 1);
		assertEquals("[Select all, Done]", gridTexts(activity));
		assertEquals(View.VISIBLE, checkbox(activity, 2).getVisibility());
		// Only downloaded songs get a checkbox.
		assertEquals(View.GONE, checkbox(activity, 4).getVisibility());
		// Select all selects only the 2 downloaded songs.
		tap(activity, 0);
		assertEquals(2, songs(activity).getSelectSongs().size());
		assertTrue(checkbox(activity, 3).isChecked());
		assertEquals("[Deselect all, Done]", gridTexts(activity));
		tap(activity, 0);
		assertEquals(0, songs(activity).getSelectSongs().size());
		// After deselect all, only S002 in cell 3 is selected.
		tap(activity, 3);
		assertTrue(checkbox(activity, 3).isChecked());

		// Done leaves select mode and saves the selection.
		tap(activity, 1);
		assertEquals("[Listen, Select]", gridTexts(activity));
		assertEquals(View.GONE, checkbox(activity, 3).getVisibility());
		assertEquals("S001 S002* S003", saved(activity));

		tap(activity, 0);
		assertTrue(m_Host.runUntil(10000, () -> m_Host.top() instanceof PlayerActivity));
		// A player opened for a selection is given no song id.
		assertNull(ToPlayerActivity.getFcid(m_Host.top()));
	}

	@Test
	public void selectScreenSelectsAllTogglesAndGoesBackToTheSongs()
	{
		MainSongsActivity songsScreen = startWithSongs();
		download(songsScreen, 2, 3);
		// The select screen opens above the songs screen and shows the same list.
		Activity activity = m_Host.start(new Intent(songsScreen, MainSelectSongActivity.class));
		m_Host.run(1000);

		tap(activity, 0);
		assertEquals(2, songs(activity).getSelectSongs().size());
		// Cell 2 clears S001, which leaves S002 as the only one selected.
		tap(activity, 2);
		assertFalse(songs(activity).get(0).isSelected());
		// Cell 1 closes the select screen, which saves the selection to the list file.
		tap(activity, 1);
		assertSame(songsScreen, m_Host.top());
		assertEquals("S001 S002* S003", saved(activity));
	}

	/**
	 * The selection checkbox of a song cell.
	 */
	private static CheckBox checkbox(Activity activity, int nPos)
	{
		return (CheckBox)cell(activity, nPos).findViewById(R.id.checkbox);
	}
}
