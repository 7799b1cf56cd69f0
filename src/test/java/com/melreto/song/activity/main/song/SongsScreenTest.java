/*
 * Checks the songs screen set up by SongsScreenHost. The first test places a full-size cache file
 * for S001 before startWithSongs, so that song counts as downloaded. It then checks the grid: two
 * menu cells followed by the three campaign songs, each with a 64-pixel thumbnail. The overlay and
 * download button are hidden only on the downloaded song. The music tests initialise Global and
 * start MainSongsActivity directly; the second one switches the music mode off first.
 */
package com.melreto.song.activity.main.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.SongsScreenHost;
import com.melreto.song.songplayer.solplayer.SPCache;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

/**
 * The songs screen: its grid of menu cells and songs, and its background music.
 */
public class SongsScreenTest extends SongsScreenHost
{
	@Test
	public void gridShowsMenusAndSongsWithThumbnailsAndDownloadState() throws Exception
	{
		// S001 was downloaded before: its whole file is in the song cache.
		try(RandomAccessFile song = new RandomAccessFile(new File(SPCache.getDir(m_App), "S001"), "rw"))
		{
			// Sized so that the song counts as fully downloaded, which the isDownloadComplete
			// check below confirms for the first song only.
			song.setLength(2100 * 1024);
		}
		// The campaign on the songs screen gives the first album's songs.
		startWithSongs();

		ViewGroup grid = (ViewGroup)m_Host.top().findViewById(R.id.gridview);
		// The first two cells are menu cells; songs start at cell 2.
		assertEquals(m_App.getString(R.string.listen_song), text(grid.getChildAt(0)));
		assertEquals(m_App.getString(R.string.select_song), text(grid.getChildAt(1)));
		assertEquals(3, Global.get(m_App).getSongList().size());
		for(int i = 0; i < 3; i++)
		{
			View cell = grid.getChildAt(2 + i);
			boolean bDownloaded = Global.get(m_App).getSongList().get(i).isDownloadComplete();
			// Only S001, the first song, has its file in the cache.
			assertEquals(i == 0, bDownloaded);
			// The server's thumbnails are 64 pixels square.
			assertEquals(64, ((BitmapDrawable)((ImageView)cell.findViewById(R.id.item_song)).getDrawable()).getBitmap().getWidth());
			// The pre-download cover and the download button show exactly when the song is not
			// downloaded.
			assertEquals(bDownloaded, cell.findViewById(R.id.item_song_predownload_overlapped).getVisibility() != View.VISIBLE);
			assertEquals(bDownloaded, cell.findViewById(R.id.btn_download).getVisibility() != View.VISIBLE);
		}
	}

	@Test
	public void bgmPlaysWhileBgmModeIsOn()
	{
		startSongsScreen();

		assertTrue(Global.get(m_App).getBgmSePlayer().isBGMPlaying());
	}

	@Test
	public void noBgmWhileBgmModeIsOff()
	{
		// The toggle runs before the screen starts, so the screen starts with the music mode off;
		// the test above shows it starts on.
		Global.get(m_App).getBgmSePlayer().togglePlayBgmMode();

		startSongsScreen();

		assertFalse(Global.get(m_App).getBgmSePlayer().isBGMPlaying());
	}

	private void startSongsScreen()
	{
		// Global is initialised before the activity starts, which reads its state.
		Global.get(m_App).init();
		m_Host.start(new Intent(m_App, MainSongsActivity.class));
		// Half a second lets the activity start the background music.
		m_Host.run(500);
	}

	private static String text(View cell)
	{
		// Menu cells show their label in this text view.
		return ((TextView)cell.findViewById(R.id.txt_btn_desc)).getText().toString();
	}
}
