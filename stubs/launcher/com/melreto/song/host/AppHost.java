package com.melreto.song.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melreto.song.Constant;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.songplayer.solplayer.SPCache;
import com.melreto.song.stub.server.SongApiServer;
import com.melreto.song.util.Alert;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The Robolectric host's part, not the app's: it does for the app what a phone would do.
 * It points Net at the stand-in server, gives MediaPlayer media, reports each SoundPool load as
 * loaded, gives the cache folder free space, runs the main looper in steps so that handlers,
 * postDelayed and AsyncTask results arrive, and starts each activity the app starts. System.exit
 * ends the app's activities instead of the JVM. Used by the launcher (RunApp) and the tests.
 */
public class AppHost
{
	public static final int SONG_MS = 6000;
	private static final long STEP_MS = 50;

	private final Application m_App = RuntimeEnvironment.getApplication();
	private final List<ActivityController<? extends Activity>> m_Stack = new ArrayList<>();
	private final Set<Integer> m_NotifiedSounds = new HashSet<>();
	private final List<Intent> m_OutsideIntents = new ArrayList<>();
	private boolean m_bPrint;
	private int m_nExits;

	/** Starts the stand-in server on a free local port and points Net at it. */
	public static SongApiServer startServer() throws Exception
	{
		SongApiServer server = SongApiServer.start(0);
		System.setProperty("song.server.url", server.getBaseUrl());
		return server;
	}

	/** A new process of the app: its statics as it starts them, which a test before may have changed. */
	public AppHost(boolean bPrint) throws ReflectiveOperationException
	{
		m_bPrint = bPrint;
		Constant.g_nDownloadCnt = 0;
		Constant.g_bFinishActivity = false;
		Constant.g_bAlbumRedraw = false;
		Constant.g_bMainSelectSongActivity = false;
		Field showing = Alert.class.getDeclaredField("m_bShowing");
		showing.setAccessible(true);
		showing.setBoolean(null, false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		ShadowStatFs.registerStats(SPCache.getDir(m_App), 1 << 20, 1 << 19, 1 << 19);
		final Thread appThread = Looper.getMainLooper().getThread();
		System.setSecurityManager(new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
			}

			@Override
			public void checkExit(int status)
			{
				if(Thread.currentThread() == appThread)
				{
					throw new AppExit();
				}
			}
		});
	}

	/** What System.exit throws under the host: the app's process ends, not the JVM. */
	public static class AppExit extends SecurityException
	{
	}

	/** Starts the manifest's launcher activity. */
	public Activity launch()
	{
		return start(m_App.getPackageManager().getLaunchIntentForPackage(m_App.getPackageName()));
	}

	public Activity start(Intent intent)
	{
		try
		{
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> top = current();
			if(top != null && !top.get().isFinishing())
			{
				top.pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			m_Stack.add(controller);
			try
			{
				controller.setup();
			}
			catch(AppExit e)
			{
				// System.exit while the activity was being made (a cold start it turns away): the
				// process ends before the activity exists.
				m_Stack.remove(controller);
				exitApp();
				return controller.get();
			}
			if(top != null && !top.get().isFinishing())
			{
				top.stop();
			}
			print("screen: " + cls.getSimpleName());
			return controller.get();
		}
		catch(ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs the app for ms of its clock, in steps. */
	public void run(long ms)
	{
		for(long t = 0; t < ms; t += STEP_MS)
		{
			step();
		}
	}

	/** Runs the app until the condition holds, at most ms of its clock; returns whether it held. */
	public boolean runUntil(long ms, BooleanSupplier condition)
	{
		for(long t = 0; t < ms; t += STEP_MS)
		{
			if(condition.getAsBoolean())
			{
				return true;
			}
			step();
		}
		return condition.getAsBoolean();
	}

	private void step()
	{
		try
		{
			reportSoundLoads();
			drawFrame();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		catch(AppExit e)
		{
			exitApp();
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		startNextActivities();
		closeFinished();
	}

	private void exitApp()
	{
		m_nExits++;
		print("app exited");
		for(ActivityController<? extends Activity> c : m_Stack)
		{
			if(!c.get().isDestroyed())
			{
				c.get().finish();
			}
		}
		// The ended process is gone before the next one starts, which loads its sounds anew.
		closeFinished();
		m_NotifiedSounds.clear();
	}

	public int getExitCount()
	{
		return m_nExits;
	}

	private void startNextActivities()
	{
		Intent intent;
		while((intent = shadowOf(m_App).getNextStartedActivity()) != null)
		{
			ComponentName component = intent.getComponent();
			if(component != null && component.getPackageName().equals(m_App.getPackageName()))
			{
				start(intent);
			}
			else
			{
				m_OutsideIntents.add(intent);
				print("to another app: " + intent);
			}
		}
	}

	/** Intents the app sent to other apps (store, KakaoTalk, email, ...). */
	public List<Intent> getOutsideIntents()
	{
		return m_OutsideIntents;
	}

	private void closeFinished()
	{
		boolean bTopClosed = false;
		for(int i = m_Stack.size() - 1; i >= 0; i--)
		{
			ActivityController<? extends Activity> c = m_Stack.get(i);
			if(c.get().isFinishing() && !c.get().isDestroyed())
			{
				bTopClosed |= i == m_Stack.size() - 1;
				c.pause().stop().destroy();
				m_Stack.remove(i);
			}
		}
		ActivityController<? extends Activity> top = current();
		if(bTopClosed && top != null)
		{
			top.restart().start().resume();
			print("screen: " + top.get().getClass().getSimpleName());
		}
	}

	public ActivityController<? extends Activity> current()
	{
		return m_Stack.isEmpty() ? null : m_Stack.get(m_Stack.size() - 1);
	}

	public Activity top()
	{
		return m_Stack.isEmpty() ? null : current().get();
	}

	/** A phone draws the shown screen; Robolectric draws nothing by itself. */
	private void drawFrame()
	{
		if(top() != null && top().getWindow() != null)
		{
			top().getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888)));
		}
	}

	private void reportSoundLoads()
	{
		if(!Global.get(m_App).isInitialized())
		{
			return;
		}
		for(SoundPool pool : soundPools(Global.get(m_App).getBgmSePlayer()))
		{
			for(Field f : R.raw.class.getFields())
			{
				try
				{
					int nRawId = f.getInt(null);
					if(!m_NotifiedSounds.contains(nRawId))
					{
						shadowOf(pool).notifyResourceLoaded(nRawId, true);
						m_NotifiedSounds.add(nRawId);
					}
				}
				catch(IllegalArgumentException e)
				{
					// not loaded yet
				}
				catch(IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static List<SoundPool> soundPools(Object owner)
	{
		List<SoundPool> pools = new ArrayList<>();
		for(Field f : owner.getClass().getDeclaredFields())
		{
			if(f.getType() == SoundPool.class)
			{
				try
				{
					f.setAccessible(true);
					if(f.get(owner) != null)
					{
						pools.add((SoundPool)f.get(owner));
					}
				}
				catch(IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		return pools;
	}

	/** The texts a screen shows, in order. */
	public static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		if(view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		if(view instanceof TextView && ((TextView)view).getText().length() > 0)
		{
			texts.add(((TextView)view).getText().toString());
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				collect(((ViewGroup)view).getChildAt(i), texts);
			}
		}
	}

	private void print(String line)
	{
		if(m_bPrint)
		{
			System.out.println(line);
		}
	}
}
