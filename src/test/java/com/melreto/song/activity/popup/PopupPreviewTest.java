/*
 * Drives the app from launch to the shop tab and checks the preview popup of a product that is not
 * downloaded. A Robolectric media-info provider records every source the app prepares: it stores
 * the source in m_Played and bumps m_nPlays. The preview URL gets PREVIEW_MS as its length and
 * every other source AppHost.SONG_MS, so the test can tell which sound played and whether it was
 * prepared again.
 */
package com.melreto.song.activity.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.HostedApp;
import com.melreto.song.activity.main.shop.MainShopActivity;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A tap on a shop product that is not downloaded plays its preview from the server.
 */
public class PopupPreviewTest extends HostedApp
{
	/** The server's preview file: 2100 KB of 16-bit mono 22050 Hz sound. */
	private static final int PREVIEW_MS = 48000;

	/**
	 * The last data source a MediaPlayer was prepared with, set by the provider installed in
	 * setUp.
	 */
	private DataSource m_Played;
	/**
	 * Counts provider calls; a rise means a source was prepared anew.
	 */
	private int m_nPlays;
	private DataSource m_Preview;

	@Before
	public void setUp() throws Exception
	{
		m_Preview = DataSource.toDataSource(m_Server.getBaseUrl() + "media/preview_P003.wav");
		ShadowMediaPlayer.setMediaInfoProvider(source ->
		{
			m_Played = source;
			m_nPlays++;
			// The second MediaInfo argument is a preparation delay of 0, so players become ready
			// at once.
			return new ShadowMediaPlayer.MediaInfo(source.equals(m_Preview) ? PREVIEW_MS : AppHost.SONG_MS, 0);
		});
	}

	@Test
	public void aProductNotDownloadedPlaysItsPreviewAgainOnReturnUntilClosedOrItsTimeIsUp()
	{
		m_Host.launch();
		m_Host.runUntil(30000, () -> m_Host.top() instanceof MainSongsActivity);
		m_Host.top().findViewById(R.id.btn_tab_shop).performClick();
		m_Host.runUntil(5000, () -> m_Host.top() instanceof MainShopActivity && ((GridView)m_Host.top().findViewById(R.id.gridview)).getChildCount() > 2);
		assertTrue(Global.get(m_App).getBgmSePlayer().isBGMPlaying());

		Activity preview = tapProduct(2);
		assertEquals(m_Preview, m_Played);
		assertEquals(View.GONE, preview.findViewById(R.id.preview_loading_progress).getVisibility());
		assertFalse(Global.get(m_App).getBgmSePlayer().isBGMPlaying());
		// The count is taken before leaving, so the wait below passes only on a fresh preparation
		// after the return.
		int nPlays = m_nPlays;
		leaveAndReturn();
		assertTrue(m_Host.runUntil(1000, () -> m_nPlays > nPlays));
		assertEquals(m_Preview, m_Played);
		preview.findViewById(R.id.btn_exit).performClick();
		m_Host.run(100);
		assertTrue(m_Host.top() instanceof MainShopActivity);

		preview = tapProduct(2);
		// Runs to 2 s short of the preview's limit (a preview_sec of 20 would give 18000 ms); the
		// popup must still be on top, and 2 s more must close it.
		m_Host.run(1000 * m_App.getResources().getInteger(R.integer.preview_sec) - 2000);
		assertEquals(preview, m_Host.top());
		m_Host.run(2000);
		assertTrue(m_Host.top() instanceof MainShopActivity);
	}

	private Activity tapProduct(int nPosition)
	{
		GridView grid = m_Host.top().findViewById(R.id.gridview);
		grid.getChildAt(nPosition).findViewById(R.id.goods).performClick();
		// Ready once the preview popup is on top and its loading spinner is GONE.
		m_Host.runUntil(2000, () -> m_Host.top() instanceof PopupPreviewActivity
				&& m_Host.top().findViewById(R.id.preview_loading_progress).getVisibility() == View.GONE);
		return m_Host.top();
	}
}
