package com.melreto.song.activity.main;

import android.app.AlertDialog;
import android.view.View;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.host.AppHost;
import com.melreto.song.stub.server.SongApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest
{
	private SongApiServer m_Server;
	private AppHost m_Host;

	@Before
	public void setUp() throws Exception
	{
		m_Server = AppHost.startServer();
		m_Host = new AppHost(true);
	}

	@After
	public void tearDown()
	{
		m_Server.stop();
	}

	@Test
	public void explore()
	{
		long t = System.currentTimeMillis();
		java.time.Instant r0 = java.time.Instant.now();
		m_Host.launch();
		m_Host.runUntil(30000, () -> m_Host.top() instanceof com.melreto.song.activity.intro.IntroActivity);
		System.out.println("intro at " + (System.currentTimeMillis() - t) + " real " + java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime());
		m_Host.runUntil(30000, () -> m_Host.top() instanceof MainSongsActivity);
		System.out.println("main at " + (System.currentTimeMillis() - t) + " real " + java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime());
		m_Host.runUntil(30000, () -> SongsScreen.latestAlert() != null);
		System.out.println("offer at " + (System.currentTimeMillis() - t) + " real " + java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime());
		System.out.println("offer at " + (System.currentTimeMillis() - t) + " real " + java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime());
		MainSongsActivity a = SongsScreen.startWithSongs(m_Host);
		System.out.println("real " + java.lang.management.ManagementFactory.getRuntimeMXBean().getUptime());
		System.out.println("start took " + (System.currentTimeMillis() - t));
		System.out.println("block " + a.findViewById(R.id.block_touch_screen_before_complete_show).getVisibility());
		System.out.println("grid children " + SongsScreen.grid(a).getChildCount() + " w " + SongsScreen.grid(a).getWidth() + " h " + SongsScreen.grid(a).getHeight());
		System.out.println("decor " + a.getWindow().getDecorView().getWidth() + "x" + a.getWindow().getDecorView().getHeight());
		System.out.println("scroll " + a.findViewById(R.id.scrollview).getHeight() + " child " + ((android.view.ViewGroup)a.findViewById(R.id.scrollview)).getChildAt(0).getHeight());
		SongsScreen.tap(m_Host, a, 2);
		AlertDialog d = SongsScreen.latestAlert();
		System.out.println("dialog " + AppHost.texts(d.getWindow().getDecorView()) + d.isShowing());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		m_Host.run(200);
		View cell = SongsScreen.grid(a).getChildAt(2);
		System.out.println("progress " + cell.findViewById(R.id.progress_downloading).getVisibility());
		t = System.currentTimeMillis();
		m_Host.runUntil(20000, () -> Global.get(a).getSongList().get(0).isDownloadComplete());
		System.out.println("download took " + (System.currentTimeMillis() - t) + " " + Global.get(a).getSongList().get(0).getKBytes());
		m_Host.run(500);
		System.out.println("progress " + cell.findViewById(R.id.progress_downloading).getVisibility() + " overlay " + cell.findViewById(R.id.item_song_predownload_overlapped).getVisibility());
		com.melreto.song.sound.BgmAndSePlayer bgm = Global.get(a).getBgmSePlayer();
		System.out.println("bgm " + bgm.isBGMPlaying());
		Global.get(a).getPreference().setLong("play index", 2);
		SongsScreen.tap(m_Host, a, 2);
		System.out.println("over " + cell.findViewById(R.id.item_song_over).getVisibility() + " block " + a.findViewById(R.id.block_touch_screen).getVisibility());
		m_Host.runUntil(5000, () -> m_Host.top() != a);
		System.out.println("top " + m_Host.top() + " idx " + Global.get(a).getPreference().getLong("play index") + " bgm " + bgm.isBGMPlaying());
		m_Host.top().finish();
		m_Host.run(500);
		System.out.println("top " + m_Host.top() + " block " + a.findViewById(R.id.block_touch_screen).getVisibility());
		SongsScreen.tap(m_Host, a, 1);
		System.out.println("select mode " + com.melreto.song.Constant.g_bMainSelectSongActivity + " cb " + SongsScreen.grid(a).getChildAt(2).findViewById(R.id.checkbox).getVisibility()+ " " + AppHost.texts(SongsScreen.grid(a)));
		SongsScreen.tap(m_Host, a, 0);
		System.out.println("sel " + Global.get(a).getSongList().getSelectSongs().size() + " " + AppHost.texts(SongsScreen.grid(a)) + ((android.widget.CheckBox)SongsScreen.grid(a).getChildAt(2).findViewById(R.id.checkbox)).isChecked());
		SongsScreen.tap(m_Host, a, 0);
		System.out.println("sel " + Global.get(a).getSongList().getSelectSongs().size() + " " + AppHost.texts(SongsScreen.grid(a)));
		SongsScreen.tap(m_Host, a, 2);
		System.out.println("sel " + Global.get(a).getSongList().getSelectSongs().size() + " " + AppHost.texts(SongsScreen.grid(a)));
		SongsScreen.tap(m_Host, a, 1);
		System.out.println("select mode " + com.melreto.song.Constant.g_bMainSelectSongActivity + " " + AppHost.texts(SongsScreen.grid(a)) + " " + SongsScreen.grid(a).getChildCount());
		SongsScreen.touch(a, android.view.MotionEvent.ACTION_DOWN, 2);
		m_Host.run(android.view.ViewConfiguration.getLongPressTimeout() + 100);
		SongsScreen.touch(a, android.view.MotionEvent.ACTION_UP, 4);
		m_Host.run(100);
		System.out.println("order " + Global.get(a).getSongList().get(0).getFcId()+ Global.get(a).getSongList().get(1).getFcId()+ Global.get(a).getSongList().get(2).getFcId());

	}
}
