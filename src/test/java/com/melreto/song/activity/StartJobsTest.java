package com.melreto.song.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.intro.IntroActivity;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongList;
import com.melreto.song.sound.BgmAndSePlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The start from the launcher: the loading screen, then the intro's work with the stand-in server,
 * up to the songs screen.
 */
public class StartJobsTest extends HostedApp
{
	// The server answers in real time while the app's clock runs in steps: a bound, not a wait.
	private static final long WAIT_MS = 30000;

	@Test
	public void loadingPlaysSplashThenOpensIntro() throws Exception
	{
		// launch returns the loading screen it opened.
		Activity loading = m_Host.launch();

		// Global is already set up by the launch itself, before any step of the clock.
		assertTrue(Global.get(m_App).isInitialized());
		// The player-support check passed: the loading screen stays.
		assertFalse(loading.isFinishing());
		// runUntil returns whether the condition held within the bound, so a start that never
		// reaches the intro fails here.
		assertTrue(m_Host.runUntil(WAIT_MS, () -> m_Host.top() instanceof IntroActivity));
		// Played only once both sounds have loaded.
		assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.splash_screen_sound_new));
	}

	@Test
	public void loadingLeftBeforeItsDelayOpensNoIntro()
	{
		Activity loading = m_Host.launch();
		// The loading screen is finished 500 ms in, before its delay ends; the 3000 ms after it
		// would otherwise be long enough for the intro to open.
		m_Host.run(500);
		loading.finish();
		m_Host.run(3000);

		assertNull(m_Host.top());
	}

	@Test
	public void introLeftAndReturnedToDuringTheSplashOpensTheSongsScreenOnce()
	{
		// Waits for the intro, then sends it to the background and back while its splash is still
		// running.
		m_Host.launch();
		m_Host.runUntil(WAIT_MS, () -> m_Host.top() instanceof IntroActivity);
		leaveAndReturn();

		assertTrue(m_Host.runUntil(WAIT_MS, () -> m_Host.top() instanceof MainSongsActivity));
		// One more second lets any second songs screen open; finishing the top one must then leave
		// no screen, which proves only one was opened.
		m_Host.run(1000);
		m_Host.top().finish();
		m_Host.run(100);
		assertNull(m_Host.top());
	}

	@Test
	public void firstStartRegistersDevice()
	{
		// A new device has no device id before its first start.
		assertNull(Global.get(m_App).getDeviceId_2());

		m_Host.launch();

		assertTrue(m_Host.runUntil(WAIT_MS, () -> Global.get(m_App).getDeviceId_2() != null));
		assertEquals("D000001", Global.get(m_App).getDeviceId_2());
	}

	@Test
	public void refusedRegistrationShowsBadNetworkAndOkClosesIntro()
	{
		// Nothing answers at port 1 of this machine, so the registration request fails.
		System.setProperty("song.server.url", "http://127.0.0.1:1/");
		m_Host.launch();

		assertTrue(m_Host.runUntil(WAIT_MS, () -> isAlert(m_App.getString(R.string.bad_network))));
		Activity intro = m_Host.top();
		// The neutral button is the alert's only button, which closes the intro.
		shownAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		m_Host.run(100);

		assertTrue(intro.isFinishing());
		// A failed registration stores no device id.
		assertNull(Global.get(m_App).getDeviceId_2());
	}

	@Test
	public void appStartStoresAppUserAndCampaignIds()
	{
		m_Host.launch();

		// Only the campaign id is waited on; the test expects the app user id to be stored by the
		// same time.
		assertTrue(m_Host.runUntil(WAIT_MS, () -> !Global.get(m_App).getIacid().isEmpty()));
		assertEquals("U000001", Global.get(m_App).getAppUid());
		assertEquals("IAC001", Global.get(m_App).getIacid());
	}

	@Test
	public void normalUpdateCanBeCancelledToSongsScreen() throws Exception
	{
		// A newest version of 1.1.0 with mode "N" brings the normal update alert, which can be
		// declined; mode "C" below brings the vital one.
		m_Server.setNewestAppVersion("1.1.0", "N");
		m_Host.launch();

		assertTrue(m_Host.runUntil(WAIT_MS, () -> isAlert(m_App.getString(R.string.msg_update))));
		// Declining the update lets the start go on to the songs screen.
		shownAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		assertTrue(m_Host.runUntil(WAIT_MS, () -> m_Host.top() instanceof MainSongsActivity));
	}

	@Test
	public void criticalUpdateOpensStorePage() throws Exception
	{
		m_Server.setNewestAppVersion("1.1.0", "C");
		m_Host.launch();

		assertTrue(m_Host.runUntil(WAIT_MS, () -> isAlert(m_App.getString(R.string.msg_update_vital))));
		shownAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		m_Host.run(100);

		// getOutsideIntents holds the intents that went to other apps; the first is the one to the
		// store.
		Intent store = m_Host.getOutsideIntents().get(0);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.melreto.song", store.getDataString());
	}

	@Test
	public void productListFillsStoreAndNewCampaignIsFetched()
	{
		Global g = Global.get(m_App);
		m_Host.launch();

		// The SKU details and the campaign come from separate requests, so both are waited on.
		assertTrue(m_Host.runUntil(WAIT_MS, () -> g.getSkuDetails("song.album.p003") != null && g.getIacInfo() != null));
		assertEquals(5, g.getStore().count());
		assertEquals(5, g.getProductBadgeMgr().getNewProductCnt());
		// The store entry P003 takes its price from the billing SKU "song.album.p003".
		assertEquals(g.getSkuDetails("song.album.p003").getPrice(), g.getStore().getByProdId("P003").getPrice());
		assertEquals("A free album for you", g.getIacInfo().getiac_title());
	}

	@Test
	public void knownCampaignIsNotFetchedAgain()
	{
		// With "iac_id" already holding the server's campaign id, the campaign counts as known and
		// is not fetched.
		Global.get(m_App).getPreference().setStr("iac_id", "IAC001");
		m_Host.launch();

		assertTrue(m_Host.runUntil(WAIT_MS, () -> m_Host.top() instanceof MainSongsActivity));
		// Even after the songs screen opens, no campaign info has been loaded.
		assertNull(Global.get(m_App).getIacInfo());
	}

	@Test
	public void savedSongsAreRestoredWithThumbnailsThenSongsScreenOpens() throws Exception
	{
		// What an earlier start left: the song list file, without the thumbnails.
		SongList saved = new SongList(m_App);
		// Adding songs to a SongList writes songlist.dat, which is read back below.
		for(String strFcId : new String[] { "S001", "S002" })
		{
			Song song = new Song(strFcId, true);
			song.setImageUrl(m_Server.getBaseUrl() + "img/song/" + strFcId + ".png?ver=1");
			saved.add(song);
		}
		// The second entry was saved without its image path, which is made from the image URL.
		Path file = new File(m_App.getFilesDir(), "songlist.dat").toPath();
		// The file is JSON whose "list" array holds one object per song, in order.
		JSONObject list = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		list.getJSONArray("list").getJSONObject(1).put("imagePath", "");
		Files.write(file, list.toString().getBytes(StandardCharsets.UTF_8));
		m_Host.launch();
		m_Host.runUntil(WAIT_MS, () -> m_Host.top() instanceof IntroActivity);
		// The time at which the intro first showed, used to check how long the splash lasted.
		long lIntroStart = SystemClock.uptimeMillis();

		assertTrue(m_Host.runUntil(WAIT_MS, () -> m_Host.top() instanceof MainSongsActivity));
		// min_splash_show_second is in seconds and the clock in milliseconds; with a value of 2,
		// for example, at least 2000 ms must pass.
		assertTrue(SystemClock.uptimeMillis() - lIntroStart >= m_App.getResources().getInteger(R.integer.min_splash_show_second) * 1000);
		SongList songs = Global.get(m_App).getSongList();
		assertEquals(2, songs.size());
		for(int i = 0; i < songs.size(); i++)
		{
			// The order is kept, and each song has a thumbnail file, including the one whose path
			// was blanked.
			assertEquals(saved.get(i).getFcId(), songs.get(i).getFcId());
			assertTrue(new File(songs.get(i).getImagePath()).isFile());
		}
	}

	private SoundPool soundPool() throws Exception
	{
		// m_SoundPool is private, so reflection reads it from Global's player to let the
		// Robolectric shadow report which sounds were played.
		Field pool = BgmAndSePlayer.class.getDeclaredField("m_SoundPool");
		pool.setAccessible(true);
		return (SoundPool)pool.get(Global.get(m_App).getBgmSePlayer());
	}
}
