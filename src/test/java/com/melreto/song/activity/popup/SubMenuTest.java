/*
 * Tests the submenu on the songs screen, which opens only after the parents' question is answered
 * rightly while the network is up. They then open the news and FAQ popups from it and check the
 * page each one loads and how each one closes. The music-start counter from the base class is
 * zeroed just before each close, so assertBackOnSongsWithMusicGoingOn requires that closing
 * started no new track.
 */
package com.melreto.song.activity.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The submenu behind the parents' question, and the news and FAQ popups it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SubMenuTest extends MainScreenTestBase
{
	@Test
	public void rightAnswerOpensSubmenuOverShadowAndMenuOrBackClosesIt()
	{
		// A null answer makes the helper look up the right answer for the question shown.
		tapMenuAndAnswer(null);
		assertEquals(View.VISIBLE, view(R.id.main_menu).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.shadow_view).getVisibility());

		click(R.id.btn_menu_in_submenu);
		assertEquals(View.GONE, view(R.id.main_menu).getVisibility());
		assertEquals(View.GONE, view(R.id.shadow_view).getVisibility());

		tapMenuAndAnswer(null);
		// The back key closes the submenu and its shadow just as the menu button does.
		m_Host.top().onBackPressed();
		assertEquals(View.GONE, view(R.id.main_menu).getVisibility());
		assertEquals(View.GONE, view(R.id.shadow_view).getVisibility());
	}

	@Test
	public void wrongAnswerOrNoNetworkKeepsSubmenuShut()
	{
		// "0" must be refused, so an incorrect_answer alert appears and the submenu stays shut.
		tapMenuAndAnswer("0");
		assertEquals(m_App.getString(R.string.incorrect_answer), message(latestAlert()));
		pressOk();

		// With no active network the menu button shows net_disconnect in place of the question.
		shadowOf((ConnectivityManager)m_App.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.btn_menu_in_nevbar);
		assertEquals(m_App.getString(R.string.net_disconnect), message(latestAlert()));
		assertEquals(View.GONE, view(R.id.main_menu).getVisibility());
	}

	@Test
	public void newsShowsLocalePageAndClosesKeepingMusic()
	{
		tapMenuAndAnswer(null);
		touch(R.id.btn_news2);
		assertTrue(m_Host.top() instanceof PopupNewsActivity);
		assertEquals("http://api.kidsongs.example/song/news/a/en_US", shadowOf((WebView)view(R.id.webview)).getLastLoadedUrl());

		// Zeroed after the popup opened, so only tracks started by closing it are counted.
		m_nMusicStarts = 0;
		click(R.id.btn_exit);
		assertBackOnSongsWithMusicGoingOn();

		touch(R.id.btn_news2);
		m_nMusicStarts = 0;
		m_Host.top().onBackPressed();
		assertBackOnSongsWithMusicGoingOn();
	}

	@Test
	public void faqShowsLocalePageAndQuestionMailsDeviceAndVersion()
	{
		tapMenuAndAnswer(null);
		click(R.id.menu1_faq1);
		assertTrue(m_Host.top() instanceof PopupFaqActivity);
		// The FAQ page, like the news page, ends in the device locale, here en_US.
		assertEquals("https://api.kidsongs.example/song/faq/a/en_US", shadowOf((WebView)view(R.id.webview)).getLastLoadedUrl());

		click(R.id.question);
		// The first intent sent outside holds the mail intent in its EXTRA_INTENT extra, as a
		// chooser does.
		Intent mail = m_Host.getOutsideIntents().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("app.support@kidsongs.example", mail.getData().getSchemeSpecificPart());
		// The mail body joins brand, model, OS release and the app's 1.0.0 version in this exact
		// order.
		assertEquals("[" + Build.BRAND + "] Model: " + Build.MODEL + ", OS: " + Build.VERSION.RELEASE + ", Ver: 1.0.0", mail.getStringExtra(Intent.EXTRA_TEXT));

		// The FAQ exit button is found by its tag, not by an id.
		m_Host.top().getWindow().getDecorView().findViewWithTag("btn_exit").performClick();
		m_Host.run(100);
		assertTrue(m_Host.top() instanceof MainSongsActivity);
	}
}
