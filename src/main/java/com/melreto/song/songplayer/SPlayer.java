package com.melreto.song.songplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seltara.solplayer.SolPlayer;

import java.io.IOException;

/**
 * Plays the play list's cached songs one after another, by its repeat mode, through the SolPlayer
 * engine; or one preview URL without a list. A song is opened and prepared in the background: play
 * is blocked until it starts, and a time reserved meanwhile is where it starts.
 */
public class SPlayer
{
	/**
	 * onUpdateSong comes about twice a second while a song plays.
	 */
	private static final int UPDATE_INTERVAL_MILLIS = 500;

	private PlayList m_PlayList;
	private Listener m_Listener;
	private SolPlayer m_SolPlayer = new SolPlayer();
	private Handler m_Handler = new Handler( Looper.getMainLooper() );
	private SurfaceView m_SurfaceView;
	private int m_nReservedTime = 0;
	/**
	 * A song is being opened and has not started yet.
	 */
	private boolean m_bBlocked = false;
	/**
	 * A song has started and has not ended: it plays or is paused.
	 */
	private boolean m_bStarted = false;
	private boolean m_bPaused = false;

	public interface Listener
	{
		void onStartSong( int nDuration, int nSongIndex );
		void onUpdateSong( int nCurPosition );
		/**
		 * A song played to its end.
		 */
		void onFinish();
		/**
		 * The list stopped because a song could not be played.
		 */
		void onStopPlayList();
		/**
		 * The last song ended and the repeat mode plays no more.
		 */
		void onFinishPlayAllList();
	}

	private Runnable m_UpdateSong = new Runnable()
	{
		@ Override
		public void run()
		{
			m_Listener.onUpdateSong( m_SolPlayer.getCurrentPosition() );
			m_Handler.postDelayed( this, UPDATE_INTERVAL_MILLIS );
		}
	};

	/**
	 * The display follows the surface: it is set when the surface exists and dropped when it goes.
	 */
	private SurfaceHolder.Callback m_SurfaceCallback = new SurfaceHolder.Callback()
	{
		@ Override
		public void surfaceCreated( SurfaceHolder holder )
		{
			m_SolPlayer.setDisplay( holder );
		}

		@ Override
		public void surfaceChanged( SurfaceHolder holder, int format, int width, int height )
		{
		}

		@ Override
		public void surfaceDestroyed( SurfaceHolder holder )
		{
			m_SolPlayer.setDisplay( null );
		}
	};

	public SPlayer( Context context, PlayList playList, SurfaceView surfaceView, Listener listener )
	{
		m_PlayList = playList;
		m_Listener = listener;

		m_SolPlayer.setListener( new SolPlayer.Listener()
		{
			@ Override
			public void onPrepared()
			{
				onSongPrepared();
			}

			@ Override
			public void onCompletion()
			{
				onSongCompleted();
			}

			@ Override
			public void onError( int what )
			{
				stopSong();
				m_Listener.onStopPlayList();
			}
		});

		setSurfaceView( surfaceView );
	}

	/**
	 * For previews: no play list.
	 */
	public SPlayer( Context context, SurfaceView surfaceView, Listener listener )
	{
		this( context, null, surfaceView, listener );
	}

	public void setSurfaceView( SurfaceView surfaceView )
	{
		if( m_SurfaceView != null )
			m_SurfaceView.getHolder().removeCallback( m_SurfaceCallback );

		m_SurfaceView = surfaceView;
		SurfaceHolder holder = m_SurfaceView.getHolder();
		holder.addCallback( m_SurfaceCallback );
		// A holder without a screen behind it has no Surface at all.
		if( holder.getSurface() != null && holder.getSurface().isValid() )
			m_SolPlayer.setDisplay( holder );
	}

	/**
	 * Opens the list's song at nIndex. False when there is no such song or it has no cached file.
	 */
	public boolean play( int nIndex )
	{
		if( nIndex < 0 || m_PlayList.size() <= nIndex )
			return false;

		// A song that is not cached has "" as its URL.
		String strUrl = m_PlayList.getSong( nIndex ).getUrl();
		if( strUrl.isEmpty() )
			return false;

		m_PlayList.setCurrent( nIndex );
		return open( strUrl );
	}

	/**
	 * strImageUrl is not shown.
	 */
	public void playAsPreview( String strUrl, String strImageUrl )
	{
		open( strUrl );
	}

	private boolean open( String strUrl )
	{
		stopSong();

		try
		{
			m_SolPlayer.setDataSource( strUrl );
		}
		catch( IOException e )
		{
			return false;
		}

		m_bBlocked = true;
		return true;
	}

	private void onSongPrepared()
	{
		m_bBlocked = false;
		if( m_nReservedTime > 0 )
			m_SolPlayer.seekTo( m_nReservedTime );
		m_nReservedTime = 0;

		m_SolPlayer.start();
		m_bStarted = true;
		m_Listener.onStartSong( m_SolPlayer.getDuration(), m_PlayList == null ? 0 : m_PlayList.getCurrentIndex() );
		m_Handler.postDelayed( m_UpdateSong, UPDATE_INTERVAL_MILLIS );
	}

	/**
	 * After onFinish the repeat mode picks the next song: PlayList.getNext gives null past the end
	 * of a list that does not repeat.
	 */
	private void onSongCompleted()
	{
		stopSong();
		m_Listener.onFinish();

		if( m_PlayList == null )
			return;

		if( m_PlayList.getNext() == null )
		{
			m_Listener.onFinishPlayAllList();
			return;
		}

		if( !play( m_PlayList.getCurrentIndex() ) )
			m_Listener.onStopPlayList();
	}

	private void stopSong()
	{
		m_Handler.removeCallbacks( m_UpdateSong );
		m_bBlocked = false;
		m_bStarted = false;
		m_bPaused = false;
	}

	/**
	 * The time to start the next opened song at; a song already playing is not moved.
	 */
	public void reservePlayTime( int nMillis )
	{
		m_nReservedTime = nMillis;
	}

	/**
	 * Moves the playing or paused song to nMillis.
	 */
	public void setPlayTime( int nMillis )
	{
		if( m_bStarted )
			m_SolPlayer.seekTo( nMillis );
	}

	public boolean isBlockedPlay()
	{
		return m_bBlocked;
	}

	public boolean isPlaying()
	{
		return m_bStarted && !m_bPaused;
	}

	public boolean isPaused()
	{
		return m_bPaused;
	}

	public void pause()
	{
		m_SolPlayer.pause();
		m_bPaused = true;
		m_Handler.removeCallbacks( m_UpdateSong );
	}

	public void resume()
	{
		m_SolPlayer.start();
		m_bPaused = false;
		m_Handler.postDelayed( m_UpdateSong, UPDATE_INTERVAL_MILLIS );
	}

	/**
	 * The playing or paused song's position; before a song starts, the reserved time.
	 */
	public int getCurrent()
	{
		return m_bStarted ? m_SolPlayer.getCurrentPosition() : m_nReservedTime;
	}

	public void release()
	{
		stopSong();
		m_SurfaceView.getHolder().removeCallback( m_SurfaceCallback );
		m_SolPlayer.release();
	}
}
