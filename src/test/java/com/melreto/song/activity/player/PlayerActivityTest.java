/*
 * Tests the player as the songs screen opens it. setUp makes the shadow media player record every
 * data source it opens and give each one a length of SONG_MS. It also writes a full cache file for
 * each of seven songs and adds each song, selected, to a saved song list. openPlayer launches the
 * app, taps a cell of the songs grid and keeps the PlayerActivity in m_Player. All view lookups go
 * through m_Player, so openPlayer must run before any of them. m_Played is the play history:
 * last() is the current song, and playToTheEnd waits for it to grow.
 */
package com.melreto.song.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.HostedApp;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongList;
import com.melreto.song.songplayer.solplayer.SPCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The player as the songs screen starts it, over songs the phone holds downloaded and selected
 * (the saved song list and SPCache files); every song lasts AppHost.SONG_MS (6 s), 5 per page.
 */
public class PlayerActivityTest extends HostedApp
{
	/**
	 * Seven songs fill two pages of the player's list: five on the first page, two on the second.
	 */
	private static final String[] FC_IDS = {"S001", "S002", "S003", "S006", "S007", "S008", "S009"};

	/**
	 * Filled by the media info provider in the order sources are opened; its last entry is the
	 * song now playing.
	 */
	private final List<DataSource> m_Played = new ArrayList<DataSource>();
	private PlayerActivity m_Player;

	@Before
	public void setUp() throws Exception
	{
		ShadowMediaPlayer.setMediaInfoProvider(source ->
		{
			m_Played.add(source);
			// Each source lasts SONG_MS and prepares with no delay.
			return new ShadowMediaPlayer.MediaInfo(AppHost.SONG_MS, 0);
		});
		SongList saved = new SongList(m_App);
		for(String strFcId : FC_IDS)
		{
			RandomAccessFile file = new RandomAccessFile(new File(SPCache.getDir(m_App), strFcId), "rw");
			// A full-length cache file for each song lets the player open it.
			file.setLength(2100 * 1024);
			file.close();
			Song song = new Song(strFcId, true);
			// Points the thumbnail at the server, so it replaces the default image once loaded.
			song.setImageUrl(m_Server.getBaseUrl() + "img/song/" + strFcId + ".png?ver=1");
			// Selected, so playing all includes the song.
			song.setSelected();
			saved.add(song);
		}
	}

	@Test
	public void aTappedSongPlaysItsCachedFileWithItsTimes()
	{
		// Cell 2 + 1 is song index 1, S002.
		startPlayer(2 + 1);

		assertEquals(cached("S002"), last());
		assertEquals(AppHost.SONG_MS, view(R.id.seekbar, SeekBar.class).getMax());
		// Runs until at least 2 s have played, so the elapsed time reads 00:02.
		m_Host.runUntil(3000, () -> view(R.id.seekbar, SeekBar.class).getProgress() >= 2000);
		assertEquals("00:02", text(R.id.played_time));
		assertEquals("00:03", text(R.id.played_full_time));
		// A single tapped song fills the list with only itself, so exactly one thumbnail shows and
		// it is marked.
		assertEquals(1, thumbnails());
		assertEquals(0, markedSong());
	}

	@Test
	public void playAllShowsTheSelectedSongsInPagesWithTheCurrentMarked()
	{
		startPlayer(0);
		HorizontalPager pager = view(R.id.song_list_pager, HorizontalPager.class);

		assertEquals(cached("S001"), last());
		// Playing all shows all seven songs with their thumbnails.
		assertEquals(FC_IDS.length, thumbnails());
		assertEquals(0, markedSong());
		// On the first of two pages only the right arrow is enabled; after paging right, only the
		// left one is.
		assertEquals(R.drawable.btn_left_unable, background(R.id.btn_left_page));
		assertEquals(R.drawable.btn_right_able, background(R.id.btn_right_page));
		view(R.id.btn_right_page, View.class).performClick();
		assertEquals(1, pager.getCurrentScreen());
		assertEquals(R.drawable.btn_left_able, background(R.id.btn_left_page));
		assertEquals(R.drawable.btn_right_unable, background(R.id.btn_right_page));
		view(R.id.btn_left_page, View.class).performClick();
		assertEquals(0, pager.getCurrentScreen());
	}

	@Test
	public void buttonsToggleRepeatSeekAndASongTapPlaysFromTheStart()
	{
		startPlayer(0);
		ImageView play = view(R.id.btn_play_or_stop, ImageView.class);
		SeekBar seekBar = view(R.id.seekbar, SeekBar.class);

		play.performClick();
		// Taken after pausing; progress must stay there while paused and move on after the second
		// tap.
		int nPaused = seekBar.getProgress();
		m_Host.run(1000);
		assertEquals(R.drawable.btn_play, image(play));
		assertEquals(nPaused, seekBar.getProgress());
		play.performClick();
		m_Host.run(1000);
		assertEquals(R.drawable.btn_stop, image(play));
		assertTrue(nPaused < seekBar.getProgress());

		ImageView repeat = view(R.id.btn_repeat, ImageView.class);
		assertEquals(R.drawable.btn_repeat_no, image(repeat));
		// Repeat cycles none → one → all → none.
		int[] arIcons = {R.drawable.btn_repeat_one, R.drawable.btn_repeat_all, R.drawable.btn_repeat_no};
		for(int nIcon : arIcons)
		{
			repeat.performClick();
			assertEquals(nIcon, image(repeat));
		}

		// Dragging to three quarters of the bar's width seeks to about 3/4 of 6000 ms = 4500 ms.
		drag(seekBar, seekBar.getWidth() * 3 / 4f);
		m_Host.run(600);
		assertTrue(seekBar.getProgress() >= 4500);

		// Tapping song 2 switches to S003 and restarts the time at 00:00.
		songItem(2).performClick();
		m_Host.run(100);
		assertEquals(cached("S003"), last());
		assertEquals("00:00", text(R.id.played_time));
		assertEquals(2, markedSong());
	}

	@Test
	public void atASongsEndTheRepeatModeChoosesTheNextAndTheListsEndCloses()
	{
		startPlayer(0);
		View repeat = view(R.id.btn_repeat, View.class);

		// Repeat is off, so S001's end moves on to S002.
		playToTheEnd();
		assertEquals(cached("S002"), last());
		// Repeat one: S002 plays again and stays marked.
		repeat.performClick();
		playToTheEnd();
		assertEquals(cached("S002"), last());
		assertEquals(1, markedSong());
		// Repeat all: the end of song 6, S009, the last song, wraps to S001.
		repeat.performClick();
		songItem(6).performClick();
		playToTheEnd();
		assertEquals(cached("S001"), last());
		// Repeat off again: the end of the last song closes the player and returns to the songs
		// screen.
		repeat.performClick();
		songItem(6).performClick();
		m_Host.run(AppHost.SONG_MS + 500);
		assertTrue(m_Host.top() instanceof MainSongsActivity);
	}

	@Test
	public void controlsHideWhenIdleAndShowOnATouchNearTheirEdgeWithFadingTouchEffects()
	{
		startPlayer(0);
		View top = view(R.id.player_top_control, View.class);
		View bottom = view(R.id.player_bottom_song_list_layout, View.class);
		View touch = view(R.id.touchEffect, View.class);

		// The controls hide after the configured number of seconds; 500 ms more allows for timing.
		m_Host.run(1000 * m_App.getResources().getInteger(R.integer.hide_player_control_sec) + 500);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());

		// A tap in the middle leaves the controls hidden but draws a touch effect just above the
		// tap point, which fades to transparent within 1.5 s.
		tap(touch, 100, touch.getHeight() / 2);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		assertNotEquals(0, pixel(touch, 100, touch.getHeight() / 2 - 20));
		m_Host.run(1500);
		assertEquals(0, pixel(touch, 100, touch.getHeight() / 2 - 20));

		// Taps 10 px from the top and bottom edges bring back the control bar at that edge.
		tap(touch, 100, 10);
		assertEquals(View.VISIBLE, top.getVisibility());
		tap(touch, 100, touch.getHeight() - 10);
		assertEquals(View.VISIBLE, bottom.getVisibility());
	}

	@Test
	public void homeSavesThePlaceAndKeepsTheRepeatModeForTheNextResumeAndBackLeavesWithoutSaving()
	{
		startPlayer(0);
		songItem(1).performClick();
		ImageView repeat = view(R.id.btn_repeat, ImageView.class);
		// Sets repeat to one before leaving.
		repeat.performClick();
		m_Host.run(2000);

		// Leaving as the home button does saves the song index, 1, and at least 1.5 s of the 2 s
		// played.
		m_Host.current().userLeaving().pause().stop();
		long lSavedTime = Global.get(m_App).getPreference().getLong("play time");
		assertEquals(1, Global.get(m_App).getPreference().getLong("play index"));
		assertTrue(lSavedTime >= 1500);
		// Coming back resumes S002 at or after the saved time.
		m_Host.current().restart().start().resume();
		m_Host.run(1000);
		assertEquals(cached("S002"), last());
		assertTrue(view(R.id.seekbar, SeekBar.class).getProgress() >= lSavedTime);
		assertEquals(FC_IDS.length, thumbnails());
		// One more tap gives repeat all, which proves repeat one was kept.
		repeat.performClick();
		assertEquals(R.drawable.btn_repeat_all, image(repeat));

		m_Host.run(1000);
		view(R.id.btn_back_to_songs_btn, View.class).performClick();
		m_Host.run(100);
		assertTrue(m_Host.top() instanceof MainSongsActivity);
		// Leaving by the back button does not overwrite the saved time.
		assertEquals(lSavedTime, Global.get(m_App).getPreference().getLong("play time"));
	}

	@Test
	public void playAllWithTheSongFilesGoneOpensThePlayerWithNothingToPlay()
	{
		for(String strFcId : FC_IDS)
		{
			// Without their files, no song can be played, so the seek bar stays disabled.
			new File(SPCache.getDir(m_App), strFcId).delete();
		}
		openPlayer(0);
		m_Host.run(500);

		assertTrue(m_Host.top() instanceof PlayerActivity);
		assertFalse(view(R.id.seekbar, SeekBar.class).isEnabled());
	}

	/** Launches the app and taps the songs screen's cell: 0 plays all selected, 2 + i song i. */
	private void startPlayer(int nCell)
	{
		openPlayer(nCell);
		// Waits until the seek bar is enabled, that is, until a song is playing; openPlayer alone
		// skips this for the no-files test.
		m_Host.runUntil(1000, () -> view(R.id.seekbar, SeekBar.class).isEnabled());
	}

	private void openPlayer(int nCell)
	{
		m_Host.launch();
		// Launching goes through loading, so the test waits up to 30 s for the songs screen, then
		// lets its grid lay out.
		m_Host.runUntil(30000, () -> m_Host.top() instanceof MainSongsActivity);
		m_Host.run(500);
		ViewGroup grid = m_Host.top().findViewById(R.id.gridview);
		View cell = grid.getChildAt(nCell);
		// Taps the grid at a point 5 px inside the cell's top-left corner, rather than clicking
		// the cell view.
		tap(grid, cell.getLeft() + 5, cell.getTop() + 5);
		m_Host.runUntil(5000, () -> m_Host.top() instanceof PlayerActivity);
		m_Player = (PlayerActivity)m_Host.top();
	}

	private void playToTheEnd()
	{
		int nPlayed = m_Played.size();
		// Waits for one more source to be opened, at most one song length plus 500 ms, then lets
		// the switch settle.
		m_Host.runUntil(AppHost.SONG_MS + 500, () -> m_Played.size() > nPlayed);
		m_Host.run(100);
	}

	private <T extends View> T view(int nId, Class<T> cls)
	{
		return cls.cast(m_Player.findViewById(nId));
	}

	private String text(int nId)
	{
		return view(nId, TextView.class).getText().toString();
	}

	private DataSource cached(String strFcId)
	{
		return DataSource.toDataSource(new File(SPCache.getDir(m_App), strFcId).getPath());
	}

	private DataSource last()
	{
		return m_Played.get(m_Played.size() - 1);
	}

	private View songItem(int nSong)
	{
		ViewGroup page = (ViewGroup)view(R.id.song_list_pager, ViewGroup.class).getChildAt(nSong / 5);
		// Song n is item n % 5 on page n / 5; song 6 is item 1 on page 1.
		return page.getChildAt(nSong % 5);
	}

	/** Items showing a thumbnail from the server, over all pages. */
	private int thumbnails()
	{
		int nCount = 0;
		// Counts five slots per page, so the last page's empty slots are included; the visibility
		// check below skips them.
		for(int i = 0; i < 5 * view(R.id.song_list_pager, ViewGroup.class).getChildCount(); i++)
		{
			Drawable image = ((ImageView)songItem(i).findViewById(R.id.image_song)).getDrawable();
			// A slot counts only when it is visible and shows an image other than the default.
			nCount += songItem(i).getVisibility() == View.VISIBLE && shadowOf(image).getCreatedFromResId() != R.drawable.img_default ? 1 : 0;
		}
		return nCount;
	}

	private int markedSong()
	{
		int nMarked = -1;
		for(int i = 0; i < 5 * view(R.id.song_list_pager, ViewGroup.class).getChildCount(); i++)
		{
			// Returns the last visible marker, or -1 when none is shown.
			nMarked = songItem(i).findViewById(R.id.player_song_selected).getVisibility() == View.VISIBLE ? i : nMarked;
		}
		return nMarked;
	}

	private int background(int nId)
	{
		// Identifies a drawable by the resource it was created from, as recorded by the
		// Robolectric shadow.
		return shadowOf(view(nId, View.class).getBackground()).getCreatedFromResId();
	}

	private static int image(ImageView view)
	{
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	private static int pixel(View view, int nX, int nY)
	{
		// Draws the view into a fresh bitmap; a pixel with nothing drawn on it reads 0.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(nX, nY);
	}

	private static void drag(View view, float fToX)
	{
		long lNow = SystemClock.uptimeMillis();
		// Presses at x 0, then moves and lifts at fToX, all 5 px from the top, so the seek bar
		// follows the drag.
		view.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, 0, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_MOVE, fToX, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 100, MotionEvent.ACTION_UP, fToX, 5, 0));
	}
}
