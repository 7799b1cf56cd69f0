/*
 * Opens the settings popup from the submenu and checks each of its four tabs: version,
 * notification, sound and purchase lock. beforeMainScreen stores 1.1.0 as the newest version
 * before the songs screen starts, so "new" badges show while 1.0.0 is installed. assertTab checks
 * that only the chosen content is visible and that its tab text has the "on" colour. isOn reads a
 * switch's state from the drawable resource its background came from.
 */
package com.melreto.song.activity.popup.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.popup.MainScreenTestBase;
import com.melreto.song.util.AppVerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings popup, opened from the submenu: each tab shows its content and lights itself.
 * The app learned at its start that version 1.1.0 is out; 1.0.0 is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupSettingTest extends MainScreenTestBase
{
	/**
	 * Runs from the base setUp after init and before the songs screen starts, so the screen sees
	 * the newer version at once.
	 */
	@Override
	protected void beforeMainScreen()
	{
		AppVerInfo info = new AppVerInfo();
		info.newest = "1.1.0";
		Global.get(m_App).getAppVer().setInfo(info);
	}

	@Test
	public void versionTabShowsVersionsAndUpdateAndClearsNewBadgesOnceSeen()
	{
		// Both "new" badges show because the stored newest version 1.1.0 is above the installed
		// 1.0.0.
		assertEquals(View.VISIBLE, view(R.id.badge_setting_new).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.badge_nav_bar_new).getVisibility());
		openSettings();
		assertTab(R.id.popup_content_version, R.id.tab_version_text);
		assertEquals("1.0.0", ((TextView)view(R.id.txt_version_current)).getText().toString());
		assertEquals("1.1.0", ((TextView)view(R.id.txt_version_recently)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.badge_setting_tab).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btn_update).getVisibility());

		click(R.id.btn_close);
		// Seeing the version tab clears the badges on the songs screen, and the 2 s wait also lets
		// the settings button take the touch below.
		m_Host.run(2000);
		assertEquals(View.GONE, view(R.id.badge_setting_new).getVisibility());
		assertEquals(View.GONE, view(R.id.badge_nav_bar_new).getVisibility());
		touch(R.id.btn_setting2);
		// Opening the settings again after the version was seen shows no badge on the tab.
		assertEquals(View.GONE, view(R.id.badge_setting_tab).getVisibility());
	}

	@Test
	public void notificationSwitchChangesOnlyWhenServerTakesIt()
	{
		openSettings();
		click(R.id.tab_msg);
		assertTab(R.id.popup_content_notification, R.id.tab_msg_text);
		// Notifications start switched on.
		assertTrue(isOn(R.id.btn_receive));

		// Not yet known to the server: set_push_recv is refused.
		click(R.id.btn_receive);
		// The device has no id from the server yet, so the refused request leaves the switch on
		// even after 3 s.
		m_Host.run(3000);
		assertTrue(isOn(R.id.btn_receive));

		// With a device id the same tap is accepted, and the switch turns off once the server has
		// answered.
		registerDevice();
		click(R.id.btn_receive);
		assertTrue(m_Host.runUntil(30000, () -> !isOn(R.id.btn_receive)));
	}

	@Test
	public void soundSwitchStopsAndStartsMusic()
	{
		openSettings();
		click(R.id.tab_sound);
		assertTab(R.id.popup_content_sound, R.id.tab_sound_text);
		assertTrue(isOn(R.id.btn_back_sound));
		assertTrue(isBgmPlaying());

		click(R.id.btn_back_sound);
		assertFalse(isOn(R.id.btn_back_sound));
		assertFalse(isBgmPlaying());

		click(R.id.btn_back_sound);
		assertTrue(isOn(R.id.btn_back_sound));
		assertTrue(isBgmPlaying());
	}

	@Test
	public void purchaseLockIsSetTwiceAndUnlockedWithPassword()
	{
		openSettings();
		click(R.id.tab_lock);
		assertTab(R.id.popup_content_purchaselock, R.id.tab_lock_text);
		assertFalse(isOn(R.id.btn_lock));

		click(R.id.btn_lock);
		// Locking asks for a password twice; the second dialog must match the first.
		confirm(latestAlert(), "1234");
		AlertDialog again = latestAlert();
		confirm(again, "4321");
		assertEquals(m_App.getString(R.string.input_passwords_are_not_same), message(latestAlert()));
		// After a mismatch the second dialog stays open behind the alert, so it is confirmed again
		// with the matching 1234.
		assertTrue(again.isShowing());
		pressOk();
		confirm(again, "1234");
		assertTrue(isOn(R.id.btn_lock));

		click(R.id.btn_lock);
		// Unlocking asks for the set password; a wrong one leaves the lock on.
		confirm(latestAlert(), "0000");
		assertEquals(m_App.getString(R.string.failed_password_auth), message(latestAlert()));
		pressOk();
		assertTrue(isOn(R.id.btn_lock));
		click(R.id.btn_lock);
		confirm(latestAlert(), "1234");
		assertFalse(isOn(R.id.btn_lock));
		// A successful unlock also removes the stored password.
		assertNull(Global.get(m_App).getPayPassword());
	}

	/** The settings button ignores taps in the first 2 s of the screen. */
	private void openSettings()
	{
		// Waits out the screen's first 2 s so the settings touch is not ignored.
		m_Host.run(2000);
		tapMenuAndAnswer(null);
		touch(R.id.btn_setting2);
		assertTrue(m_Host.top() instanceof PopupSettingActivity);
	}

	private void assertTab(int nContentId, int nTabTextId)
	{
		// The four tab contents, each checked on every call.
		int[] arContents = {R.id.popup_content_version, R.id.popup_content_notification, R.id.popup_content_sound, R.id.popup_content_purchaselock};
		for(int nId : arContents)
		{
			// Tabs not chosen are INVISIBLE, not GONE.
			assertEquals(nId == nContentId ? View.VISIBLE : View.INVISIBLE, view(nId).getVisibility());
		}
		assertEquals(m_App.getColor(R.color.setting_tab_text_on), ((TextView)view(nTabTextId)).getCurrentTextColor());
	}

	private boolean isOn(int nSwitchId)
	{
		// Any background other than switch_on counts as off.
		return shadowOf(view(nSwitchId).getBackground()).getCreatedFromResId() == R.drawable.switch_on;
	}
}
