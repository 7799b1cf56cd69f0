package com.melreto.song.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.melreto.song.R;
import com.melreto.song.util.preference.Preference;
import com.melreto.song.util.preference.saver.BgmPlayModeSaver;

import java.util.HashMap;

/**
 * Sound effects by alias through a SoundPool, and one looping background music track through a
 * MediaPlayer. The music plays only while the saved BGM mode is on.
 */
public class BgmAndSePlayer
{
	private Context m_Context;
	private Preference m_Preference;
	private SoundPool m_SoundPool;
	/**
	 * Sample ids still loading, with their aliases.
	 */
	private HashMap<Integer, String> m_LoadingAliases = new HashMap<Integer, String>();
	/**
	 * Loaded sample ids by alias.
	 */
	private HashMap<String, Integer> m_SoundIds = new HashMap<String, Integer>();
	private LoadingListener m_LoadingListener;
	private MediaPlayer m_BgmPlayer;

	public interface LoadingListener
	{
		void onLoadSuccessed(String alias);
		void onLoadFailed(String alias);
		/**
		 * Every requested load has answered.
		 */
		void onAllLoadFinished();
	}

	public BgmAndSePlayer(Context context)
	{
		m_Context = context;
		m_Preference = new Preference(context);
		m_SoundPool = new SoundPool.Builder()
				.setMaxStreams(context.getResources().getInteger(R.integer.max_soundpool_size))
				.build();
		m_SoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool soundPool, int nSampleId, int nStatus)
			{
				onLoaded(nSampleId, nStatus);
			}
		});
	}

	public void setLoadingListener(LoadingListener listener)
	{
		m_LoadingListener = listener;
	}

	public void loadSound(int nRawId, String alias)
	{
		int nSampleId = m_SoundPool.load(m_Context, nRawId, 1);
		m_LoadingAliases.put(nSampleId, alias);
	}

	/**
	 * Status 0 is a successful load.
	 */
	private void onLoaded(int nSampleId, int nStatus)
	{
		String alias = m_LoadingAliases.remove(nSampleId);
		if(nStatus == 0)
		{
			m_SoundIds.put(alias, nSampleId);
			m_LoadingListener.onLoadSuccessed(alias);
		}
		else
		{
			m_LoadingListener.onLoadFailed(alias);
		}

		if(m_LoadingAliases.isEmpty())
		{
			m_LoadingListener.onAllLoadFinished();
		}
	}

	/**
	 * A sound that did not load plays nothing.
	 */
	public void play(String alias)
	{
		Integer nSampleId = m_SoundIds.get(alias);
		if(nSampleId != null)
		{
			m_SoundPool.play(nSampleId, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	/**
	 * Replaces the current music with nRawId, looping, while the BGM mode is on.
	 */
	public void playAsBGM(int nRawId)
	{
		if(!getPlayBgmMode())
		{
			return;
		}

		stopBGM();
		m_BgmPlayer = MediaPlayer.create(m_Context, nRawId);
		// create answers null when the track cannot be opened.
		if(m_BgmPlayer != null)
		{
			m_BgmPlayer.setLooping(true);
			m_BgmPlayer.start();
		}
	}

	public void stopBGM()
	{
		if(m_BgmPlayer != null)
		{
			m_BgmPlayer.stop();
			m_BgmPlayer.release();
			m_BgmPlayer = null;
		}
	}

	public boolean isBGMPlaying()
	{
		return m_BgmPlayer != null && m_BgmPlayer.isPlaying();
	}

	/**
	 * Flips the saved mode only; the caller starts or stops the music for the new mode.
	 */
	public void togglePlayBgmMode()
	{
		BgmPlayModeSaver.set(m_Preference, !getPlayBgmMode());
	}

	public boolean getPlayBgmMode()
	{
		return BgmPlayModeSaver.get(m_Preference);
	}
}
