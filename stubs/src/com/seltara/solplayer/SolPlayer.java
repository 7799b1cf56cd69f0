// A stand-in for the media engine SDK (com.seltara.solplayer), whose native library (libsolplayer)
// cannot be had here; it hands playback on to android.media.MediaPlayer. The engine's own
// SolPlayback and spb*Thread classes (src/main) compile against it and are not run.
package com.seltara.solplayer;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;

import java.io.IOException;

public class SolPlayer
{
	/**
	 * isSupport answers: the device can play, or it cannot.
	 */
	private static final int SUPPORTED = 0;
	private static final int NOT_SUPPORTED = 2;

	private MediaPlayer m_MediaPlayer = new MediaPlayer();
	private SurfaceHolder m_Holder;
	private Listener m_Listener;

	public interface Listener
	{
		void onPrepared();
		void onCompletion();
		void onError(int what);
	}

	public SolPlayer()
	{
		m_MediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				if(m_Listener != null)
					m_Listener.onPrepared();
			}
		});
		m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				_pbeos();
			}
		});
		m_MediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				if(m_Listener != null)
					m_Listener.onError(what);
				return true;
			}
		});
	}

	/**
	 * 2 for a device the engine cannot play on: one below the level its decoders need (Jelly Bean).
	 */
	public int isSupport()
	{
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? SUPPORTED : NOT_SUPPORTED;
	}

	public void setListener(Listener listener)
	{
		m_Listener = listener;
	}

	public void setDisplay(SurfaceHolder holder)
	{
		m_Holder = holder;
		m_MediaPlayer.setDisplay(holder);
	}

	/**
	 * Drops the current source, opens url (a file path or an http URL) and prepares it in the
	 * background; onPrepared follows.
	 */
	public void setDataSource(String url) throws IOException
	{
		m_MediaPlayer.reset();
		m_MediaPlayer.setDataSource(url);
		m_MediaPlayer.setDisplay(m_Holder);
		m_MediaPlayer.prepareAsync();
	}

	public void start()
	{
		m_MediaPlayer.start();
	}

	public void pause()
	{
		m_MediaPlayer.pause();
	}

	public void seekTo(int ms)
	{
		m_MediaPlayer.seekTo(ms);
	}

	public int getCurrentPosition()
	{
		return m_MediaPlayer.getCurrentPosition();
	}

	public int getDuration()
	{
		return m_MediaPlayer.getDuration();
	}

	public void release()
	{
		m_MediaPlayer.release();
	}

	/**
	 * End of stream: the song has played to its end.
	 */
	void _pbeos()
	{
		if(m_Listener != null)
			m_Listener.onCompletion();
	}

	/**
	 * Playback goes on once the stream is readable again.
	 */
	void postResume()
	{
		m_MediaPlayer.start();
	}
}
