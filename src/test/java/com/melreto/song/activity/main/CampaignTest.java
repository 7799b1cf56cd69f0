/*
 * Tests the in-app campaign dialog of the songs screen. Each test reaches the songs screen through
 * SongsScreenHost, either showing the server's campaign or with it put off. offer then replaces
 * Global's campaign info with one built for a pair of button modes, under an id new to the device.
 * It then sends the screen to the background and back, so the resume shows that dialog. Each test
 * presses a dialog button and checks the result through the top screen, the intents sent to other
 * apps, the saved song list or the stored preferences.
 */
package com.melreto.song.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.inappcampaign.IacInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The in-app campaign dialog of the songs screen: shown on resume for a campaign id new to the
 * device, its buttons acting by mode (MainSongsActivity, IacShower, IacWindow_new, Alert).
 */
public class CampaignTest extends SongsScreenHost
{
	@Test
	public void freeAlbumOfferAddsItsSongsAndNoLongerShowsOnceOwned()
	{
		MainSongsActivity activity = startToOffer();
		assertTrue(alertText().contains("A free album for you"));

		// The positive button takes the album; takeAddedAlbum waits for it and closes the alert
		// that confirms it.
		click(AlertDialog.BUTTON_POSITIVE);
		takeAddedAlbum(activity);
		assertEquals("S001 S002 S003", saved(activity));
		assertTrue(Global.get(activity).getDownloadedProducts().isDownloaded("P001"));
		// Cell 4 holds the third song, which is not downloaded yet, so its not-downloaded overlay
		// shows.
		assertEquals(View.VISIBLE, cell(activity, 4).findViewById(R.id.item_song_predownload_overlapped).getVisibility());

		// A new campaign id would show a campaign again on resume; none shows here, because the
		// album is now owned.
		Global.get(activity).setIacid("IAC002");
		leaveAndReturn();
		assertFalse(shownAlert() != null);
	}

	@Test
	public void freeAlbumOfferThatCannotReachTheServerLeavesNoProgress()
	{
		startToOffer();
		// The server is stopped after the offer shows, so taking the album cannot reach it.
		m_Server.stop();

		click(AlertDialog.BUTTON_POSITIVE);
		// Whatever dialog is latest after the click must close within 20 s of the app's clock.
		assertTrue(m_Host.runUntil(20000, () -> !ShadowDialog.getLatestDialog().isShowing()));
	}

	@Test
	public void positiveButtonActsByMode()
	{
		MainSongsActivity activity = startDecliningOffer();
		// A package with this name is installed so that mode "K" finds an app to open.
		PackageInfo kakaoTalk = new PackageInfo();
		kakaoTalk.packageName = "com.kakao.talk";
		kakaoTalk.versionName = "9.0";
		kakaoTalk.applicationInfo = new ApplicationInfo();
		kakaoTalk.applicationInfo.packageName = kakaoTalk.packageName;
		shadowOf(activity.getPackageManager()).installPackage(kakaoTalk);
		// mode, link, what opens: a screen of the app, or another app's intent (package or URI)
		String[][] cases = {
				{"M", "", "MainShopActivity"},
				{"N", "http://news.example/a", "PopupNewsActivity"},
				{"S", "com.melreto.story", "market://details?id=com.melreto.story"},
				{"L", "http://www.example.com/", "http://www.example.com/"},
				{"K", "", "com.kakao.talk"}};
		for(String[] c : cases)
		{
			offer(activity, c[0], c[1], "E");
			// The count before the click makes the new outside intent, if any, the one at index
			// nOutside.
			int nOutside = m_Host.getOutsideIntents().size();
			click(AlertDialog.BUTTON_POSITIVE);
			// Waits until either another screen of the app opens or an intent goes to another app.
			m_Host.runUntil(10000, () -> m_Host.top() != activity || m_Host.getOutsideIntents().size() > nOutside);
			if(m_Host.top() != activity)
			{
				assertEquals(c[2], m_Host.top().getClass().getSimpleName());
				// The opened screen is closed so that the songs screen is on top for the next
				// case.
				m_Host.top().finish();
				m_Host.run(100);
			}
			else
			{
				Intent intent = m_Host.getOutsideIntents().get(nOutside);
				// The intent is checked by its package when it names one, else by its data URI.
				assertEquals(c[2], intent.getPackage() != null ? intent.getPackage() : intent.getDataString());
			}
		}
	}

	@Test
	public void negativeButtonForgetsKeepsOrPutsOffTheCampaign()
	{
		MainSongsActivity activity = startDecliningOffer();
		// mode, whether the campaign shows again on the next resume
		String[][] cases = {{"C", "true"}, {"E", "false"}, {"F", "false"}};
		for(String[] c : cases)
		{
			// The first button is not pressed here, so its mode and link only need to be valid.
			offer(activity, "D", "P004", c[0]);
			click(AlertDialog.BUTTON_NEGATIVE);
			leaveAndReturn();
			// The mode names the failing case in the message.
			assertEquals(c[0], Boolean.parseBoolean(c[1]), shownAlert() != null);
			if(shownAlert() != null)
			{
				// A campaign that shows again is put off once more, so that the next case starts
				// with no dialog.
				click(AlertDialog.BUTTON_NEGATIVE);
			}
		}
		// Putting off the campaign stores its lating_date of "7" as the repeat term, in days.
		assertEquals(7, Global.get(activity).getPreference().getLong("lating_term"));

		// Once the repeat term of 7 days has passed, the campaign shows again.
		ShadowSystemClock.advanceBy(Duration.ofDays(7));
		leaveAndReturn();
		assertTrue(shownAlert() != null);
	}

	/** Global's campaign becomes one with these button modes, and the songs screen resumes. */
	private void offer(Activity activity, String strMode1, String strLink, String strMode2)
	{
		IacInfo info = new IacInfo();
		// Each mode pair gets its own title and id, so each campaign is new to the device and
		// shows on resume.
		info.setiac_title("Campaign " + strMode1 + strMode2);
		info.setbtn1_text("Go");
		info.setbtn2_text("Not now");
		info.setbtn1_mode(strMode1);
		info.setbtn1_link(strLink);
		info.setbtn2_mode(strMode2);
		// "Y" makes the second button show, and the tests press it as the negative one.
		info.setbtn2_useyn("Y");
		info.setlating_date("7");
		Global.get(activity).setIacInfo(info);
		Global.get(activity).setIacid("IAC_" + strMode1 + strMode2);
		leaveAndReturn();
		assertTrue(strMode1 + strMode2, shownAlert() != null);
	}
}
