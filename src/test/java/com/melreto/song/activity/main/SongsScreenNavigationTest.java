/*
 * Tests moving about the songs screen. Each test reaches the songs screen through SongsScreenHost.
 * It drives the screen by touches, button clicks and back presses, then runs the clock a little.
 * It checks the scroll position, the move-top button, the activity on top, the toast and the
 * background music. The network is set through shadows to test that the shop tab opens only when
 * the phone is online.
 */
package com.melreto.song.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.shop.MainShopActivity;
import com.melreto.song.activity.main.song.MainSongsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Moving about the songs screen: the move-top button, the shop tab, and back
 * (MainSongsActivity, MainBaseActivity, MainSubScrollView, BackPressCloseHandler).
 */
public class SongsScreenNavigationTest extends SongsScreenHost
{
	@Test
	public void moveTopButtonShowsWhenScrolledDownAndScrollsBackUp()
	{
		MainSongsActivity activity = startWithSongs();
		View scroll = activity.findViewById(R.id.scrollview);
		View moveTop = activity.findViewById(R.id.btn_movetop);
		int[] xy = new int[2];
		scroll.getLocationInWindow(xy);

		// A finger drags the screen up, beside the grid.
		touchAt(activity, MotionEvent.ACTION_DOWN, xy[0] + 5, xy[1] + 350);
		// Six moves, from y + 300 to y + 50 in 50 px steps, with 50 ms between them.
		for(int y = 300; y >= 50; y -= 50)
		{
			m_Host.run(50);
			touchAt(activity, MotionEvent.ACTION_MOVE, xy[0] + 5, xy[1] + y);
		}
		touchAt(activity, MotionEvent.ACTION_UP, xy[0] + 5, xy[1] + 50);
		m_Host.run(1000);
		assertTrue(scroll.getScrollY() > 0);
		// Once the screen has scrolled down, the move-top button shows.
		assertEquals(View.VISIBLE, moveTop.getVisibility());

		moveTop.performClick();
		m_Host.run(1000);
		assertEquals(0, scroll.getScrollY());
		// After scrolling back to the top, the button hides again.
		assertEquals(View.GONE, moveTop.getVisibility());
	}

	@Test
	public void shopTabOpensTheShopOnlyOnline()
	{
		MainSongsActivity activity = startDecliningOffer();
		// With no network, the shop tab only tells the user so.
		network(-1);
		activity.findViewById(R.id.btn_tab_shop).performClick();
		assertTrue(alertText().contains(activity.getString(R.string.net_disconnect)));
		click(AlertDialog.BUTTON_NEUTRAL);
		assertSame(activity, m_Host.top());

		// Mobile data is enough for the shop.
		network(ConnectivityManager.TYPE_MOBILE);
		activity.findViewById(R.id.btn_tab_shop).performClick();
		m_Host.run(100);
		assertTrue(m_Host.top() instanceof MainShopActivity);
	}

	@Test
	public void backOnceTellsAndTwiceLeavesTheAppWithoutMusic()
	{
		MainSongsActivity activity = startDecliningOffer();
		assertTrue(Global.get(activity).getBgmSePlayer().isBGMPlaying());

		activity.onBackPressed();
		m_Host.run(100);
		// The first back press only shows a toast, and the screen stays.
		assertEquals(activity.getString(R.string.press_backbutton_again), ShadowToast.getTextOfLatestToast());
		assertSame(activity, m_Host.top());

		activity.onBackPressed();
		m_Host.run(100);
		// The second press closes the songs screen and stops the background music.
		assertNull(m_Host.top());
		assertFalse(Global.get(activity).getBgmSePlayer().isBGMPlaying());
	}
}
