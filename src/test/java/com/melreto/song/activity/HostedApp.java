package com.melreto.song.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melreto.song.host.AppHost;
import com.melreto.song.stub.server.SongApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests of the running app share (not a test): for each test, the stand-in server and a
 * host that starts the app as a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostedApp
{
	protected final Application m_App = RuntimeEnvironment.getApplication();
	protected SongApiServer m_Server;
	protected AppHost m_Host;

	@Before
	public void startServerAndHost() throws Exception
	{
		m_Server = AppHost.startServer();
		m_Host = new AppHost(false);
	}

	@After
	public void stopServer()
	{
		m_Server.stop();
	}

	/** The top screen goes to the background and comes back, as when the user leaves and returns. */
	protected void leaveAndReturn()
	{
		m_Host.current().pause().stop();
		m_Host.current().restart().start().resume();
		m_Host.run(100);
	}

	/** The alert dialog on screen, or null. */
	public static AlertDialog shownAlert()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog)dialog : null;
	}

	/** Whether the alert dialog on screen tells this. */
	public static boolean isAlert(String strMessage)
	{
		return shownAlert() != null && strMessage.equals(shadowOf(shownAlert()).getMessage().toString());
	}

	/** A finger pressed at (fX, fY) of the view and lifted 50 ms later. */
	public static void tap(View view, float fX, float fY)
	{
		long lNow = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow, MotionEvent.ACTION_DOWN, fX, fY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(lNow, lNow + 50, MotionEvent.ACTION_UP, fX, fY, 0));
	}
}
