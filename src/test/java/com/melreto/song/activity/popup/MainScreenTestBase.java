package com.melreto.song.activity.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.HostedApp;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.net.helper.LFAppInitializer;

import java.util.Arrays;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the submenu and popup tests share: the stand-in server, the host, and the songs screen of
 * an initialized app, from which the submenu opens.
 */
public abstract class MainScreenTestBase extends HostedApp
{
	/** How many times a music track was started (a new MediaPlayer made). */
	protected int m_nMusicStarts;

	@Before
	public void setUp() throws Exception
	{
		ShadowMediaPlayer.setCreateListener((player, shadow) -> m_nMusicStarts++);
		Global.get(m_App).init();
		beforeMainScreen();
		m_Host.start(new Intent(m_App, MainSongsActivity.class));
		m_Host.run(500);
	}

	/** What the app would have stored before its songs screen shows. */
	protected void beforeMainScreen()
	{
	}

	/** Gets this device its id from the stand-in server, as the loading screen does on a first run. */
	protected void registerDevice()
	{
		new LFAppInitializer(m_Host.top(), new LFAppInitializer.Listener()
		{
			public void OnComplete()
			{
			}

			public void OnSuccess()
			{
			}

			public void OnFailed()
			{
			}
		}).startInit();
		m_Host.runUntil(30000, () -> Global.get(m_App).getDeviceId_2() != null);
	}

	/** Taps the menu button and answers the parents' question (null: rightly, from arr_answer). */
	protected void tapMenuAndAnswer(String strAnswer)
	{
		click(R.id.btn_menu_in_nevbar);
		AlertDialog question = latestAlert();
		if(strAnswer == null)
		{
			String[] arQuestions = m_App.getResources().getStringArray(R.array.arr_question);
			int nIndex = Arrays.asList(arQuestions).indexOf(shadowOf(question).getMessage().toString());
			strAnswer = m_App.getResources().getStringArray(R.array.arr_answer)[nIndex];
		}
		confirm(question, strAnswer);
	}

	/** Types the text into the dialog's input box and presses its confirm button. */
	protected void confirm(AlertDialog dialog, String strText)
	{
		((EditText)shadowOf(dialog).getView()).setText(strText);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Host.run(100);
	}

	/** Taps the view and lets the app answer (a dialog's own buttons are wired once it shows). */
	protected void click(int nViewId)
	{
		view(nViewId).performClick();
		m_Host.run(100);
	}

	protected void pressOk()
	{
		latestAlert().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		m_Host.run(100);
	}

	protected static AlertDialog latestAlert()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog dialog)
	{
		return shadowOf(dialog).getMessage().toString();
	}

	/** A finger pressed and lifted on the view (the news and settings buttons answer touches). */
	protected void touch(int nViewId)
	{
		tap(view(nViewId), 1, 1);
		m_Host.run(100);
	}

	protected View view(int nId)
	{
		return m_Host.top().findViewById(nId);
	}

	/** The popup closed onto the songs screen, and the music played on: no track started anew. */
	protected void assertBackOnSongsWithMusicGoingOn()
	{
		m_Host.run(200);
		assertTrue(m_Host.top() instanceof MainSongsActivity);
		assertTrue(isBgmPlaying());
		assertEquals(0, m_nMusicStarts);
	}

	protected boolean isBgmPlaying()
	{
		return Global.get(m_App).getBgmSePlayer().isBGMPlaying();
	}
}
