/*
 * Tests the share popup opened from the submenu, one channel per test, after the device has been
 * registered with the test server. Email and SMS must end as intents sent to other apps carrying
 * the server's invite texts. Twitter and Facebook open an edit dialog with the server's text, and
 * their sign-in failures are read from the Dev log tag. KakaoTalk offers an install until its
 * package exists, Google+ shows a toast, and closing the popup must leave the background music
 * playing.
 */
package com.melreto.song.activity.popup.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.melreto.song.R;
import com.melreto.song.activity.popup.MainScreenTestBase;
import com.melreto.song.util.Dev;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The share popup, opened from the submenu: each channel first asks the stand-in server's
 * invite_friend for its texts (no product: "our songs").
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest extends MainScreenTestBase
{
	@Test
	public void emailAndSmsGoToOtherAppsWithInviteTexts()
	{
		openShare();
		click(R.id.btn_share_email);
		m_Host.runUntil(30000, () -> !m_Host.getOutsideIntents().isEmpty());
		// The mail intent is the EXTRA_INTENT of the first outside intent, as with a chooser.
		Intent mail = m_Host.getOutsideIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:", mail.getDataString());
		assertEquals("An invitation to our songs", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hello! We are singing our songs"));
		// The music stops once the app hands off to another app.
		assertFalse("leaving to another app stops the music", isBgmPlaying());

		// With telephony present, SMS goes out as a second outside intent.
		shadowOf(m_App.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		click(R.id.btn_share_sms);
		m_Host.runUntil(30000, () -> m_Host.getOutsideIntents().size() > 1);
		// The SMS intent is read directly; it carries no wrapped intent.
		Intent sms = m_Host.getOutsideIntents().get(1);
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("Let's sing our songs together! http"));

		shadowOf(m_App.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		// The current alert is kept so the wait below ends only when a new one appears.
		AlertDialog question = latestAlert();
		click(R.id.btn_share_sms);
		m_Host.runUntil(30000, () -> latestAlert() != question);
		assertEquals(m_App.getString(R.string.sms_not_available), message(latestAlert()));
	}

	@Test
	public void twitterAndFacebookEditTheTextThenSignInFails()
	{
		// A debuggable build, where the app logs what the sign-in answers.
		boolean bRelease = Dev.m_bRelease;
		// Both the debuggable flag and Dev.m_bRelease false are set so the sign-in answers reach
		// the log.
		m_App.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Dev.m_bRelease = false;
		try
		{
			openShare();
			EditText twitterText = confirmEdited(R.id.btn_share_twitter, "Singing our songs with the kids!");
			// The Twitter box kept 140 of the 200 typed characters, so it caps its text at 140;
			// the Facebook box kept all 200.
			assertEquals(140, twitterText.getText().length());
			EditText facebookText = confirmEdited(R.id.btn_share_facebook, "We are singing our songs. Come and join us!");
			assertEquals(200, facebookText.getText().length());

			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Dev");
			assertTrue(logs.stream().anyMatch(l -> l.msg.equals("error:No sign-in service for TWITTER here")));
			assertTrue(logs.stream().anyMatch(l -> l.msg.equals("error:No sign-in service for FACEBOOK here")));
		}
		finally
		{
			// The static release flag is put back so later tests see its old value.
			Dev.m_bRelease = bRelease;
		}
	}

	@Test
	public void kakaoAsksToInstallElseSendsTheMessage()
	{
		openShare();
		click(R.id.btn_share_kakao);
		assertEquals(m_App.getString(R.string.ask_install_kakaotalk), message(latestAlert()));
		// Cancelled, so no install is started.
		latestAlert().cancel();

		PackageInfo kakao = new PackageInfo();
		kakao.packageName = "com.kakao.talk";
		kakao.versionName = "10.0";
		// A package named com.kakao.talk with a version lets the second tap send instead of
		// asking.
		shadowOf(m_App.getPackageManager()).installPackage(kakao);
		click(R.id.btn_share_kakao);
		m_Host.runUntil(30000, () -> !m_Host.getOutsideIntents().isEmpty());
		Intent message = m_Host.getOutsideIntents().get(0);
		assertEquals("com.kakao.talk", message.getPackage());
		// The message text travels as the "text" query parameter of the intent's data URI.
		assertEquals("Let's sing our songs together!", message.getData().getQueryParameter("text"));
	}

	@Test
	public void googlePlusIsNotSupportedAndCloseOrBackKeepMusic()
	{
		openShare();
		click(R.id.btn_share_google);
		assertEquals("Not Support Google Play", ShadowToast.getTextOfLatestToast());

		// Zeroed after the popup opened, so only starts caused by closing it count.
		m_nMusicStarts = 0;
		click(R.id.btn_close);
		assertBackOnSongsWithMusicGoingOn();

		// The submenu is still open on the songs screen, so the share item is tapped without
		// answering again.
		click(R.id.menu2_share1);
		m_nMusicStarts = 0;
		m_Host.top().onBackPressed();
		assertBackOnSongsWithMusicGoingOn();
	}

	private void openShare()
	{
		// Registered first, since the test server refuses requests from a device it does not know.
		registerDevice();
		tapMenuAndAnswer(null);
		click(R.id.menu2_share1);
		assertTrue(m_Host.top() instanceof ShareActivity);
	}

	/** Shares by the button: the edit dialog shows the server's text; 200 characters are typed and confirmed. */
	private EditText confirmEdited(int nButtonId, String strServerText)
	{
		AlertDialog before = latestAlert();
		click(nButtonId);
		// The edit dialog appears only after the server's text arrives, so the wait is for an
		// alert other than the one held before the tap.
		m_Host.runUntil(30000, () -> latestAlert() != before);
		EditText text = shadowOf(latestAlert()).getView().findViewById(R.id.msg);
		assertEquals(strServerText, text.getText().toString());
		// A char array of 200 NULs with each one replaced gives 200 letters 'a'.
		text.setText(new String(new char[200]).replace('\0', 'a'));
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Host.run(100);
		return text;
	}
}
