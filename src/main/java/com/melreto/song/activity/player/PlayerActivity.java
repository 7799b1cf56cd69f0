/*
 * Runs the landscape player screen. On each resume it hands the activity's private fields to
 * PlayerActivityInit through the inner Clouser. That init fills the shared play list once and
 * installs a fresh SPlayer, view hiders and touch bands, and a delayed call then presses play.
 * Touch releases reaching onTouchEvent, which TouchTraceImageView forwards, reveal the hidden top
 * controls or bottom song list when they fall inside bands measured from the screen edges. onPause
 * stores the play index and position and releases the player, so the next start continues from
 * there unless the user left through the back action.
 */
package com.melreto.song.activity.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongThumbnailDownloader;
import com.melreto.song.songplayer.PlayList;
import com.melreto.song.songplayer.SPlayer;
import com.melreto.song.util.App;
import com.melreto.song.util.Dev;

public class PlayerActivity extends Activity
{
	private CaptureableSurfaceView m_Video;
	private SPlayer m_Player;
	private AQuery m_aq;
	private PlayList m_PlayList = new PlayList();
	/**
	 * Touch bands in pixels, set through Clouser about 200 ms after each init; until the first
	 * measurement both are zero.
	 */
	private int m_nControlViewShowTouchLine;
	private int m_nSongListViewShowTouchLine;
	
	/**
	 * Set only by the back action; it keeps onPause from overwriting the saved play index and time
	 * while the screen is being left.
	 */
	private boolean m_bDestroy;

	private AutoViewHider m_ViewHiderPlayerControl;
	private AutoViewHider m_ViewHiderBottomSongList;

	@ Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
					
		m_aq = new AQuery( this );
		
		setContentView( R.layout.activity_player );
		
		m_Video = (CaptureableSurfaceView)m_aq.id( R.id.player_video ).getView();
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
	}
	
	@ Override
	public void onResume()
	{
		super.onResume();
		App.getTracker( this ).setScreenName( getClass().getSimpleName() );
		
		// Init runs on every resume because onPause releases and nulls m_Player. Everything set
		// through Clouser is replaced here, but m_PlayList stays the same instance with its songs.
		new PlayerActivityInit().init( this );
		
		if( m_ViewHiderPlayerControl != null )
		{			
			m_ViewHiderPlayerControl.show();
			m_ViewHiderPlayerControl.readyHide();
		}
		
		if( m_ViewHiderBottomSongList != null )
		{
			m_ViewHiderBottomSongList.show();
			m_ViewHiderBottomSongList.readyHide();
		}
		
		// Runs 50 ms after this resume returns and goes through the play button's own path, which
		// for a player neither playing nor paused starts the saved index and seeks to the saved
		// time.
		m_Video.postDelayed( new Runnable()
		{
			@Override
			public void run()
			{
				onClickedPlayOrStop( null );	
			}
		}, 50);
		
		
		// Touches land on this overlay first, so it is pointed back at this activity to forward
		// them.
		TouchTraceImageView touchEffectView = (TouchTraceImageView)findViewById(R.id.touchEffect);
		touchEffectView.setTouchEventProcessActivity(this);
		
		setSongPreviewImageAsBackground();
	}
	
	public void setSongPreviewImageAsBackground()
	{
		// No song is both downloaded and selected: there is no preview to show.
		if( m_PlayList.isEmpty() )
			return;
		Song song = m_PlayList.getCurrent();

		if( SongThumbnailDownloader.isDownLoad( song.getPrevPath() ) )
		{
			SongThumbnailDownloader sd = new SongThumbnailDownloader();
			sd.downloadImageThread_new( song.getPrevPath(), song.getPrevUrl(), true );
		}

		// A decode that runs out of memory is caught and leaves the current background in place.
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and height, a quarter of the pixels: a 1280x720 file becomes
			// 640x360.
			options.inSampleSize = 2;
			options.inPurgeable = true;
			Bitmap bitmap = BitmapFactory.decodeFile( song.getPrevPath(), options );

			if( bitmap != null )
			{
				m_aq.id( R.id.default_image ).getView().setBackgroundDrawable( new BitmapDrawable( bitmap ) );
			}
		}
		catch( OutOfMemoryError e )
		{
		}
	}
	
	@ Override
	public void onPause()
	{
		super.onPause();
		
		if( m_Player != null )
		{
			// Skipped after the back action, so preferences keep the values from the last ordinary
			// pause and the next start resumes from those.
			if(m_bDestroy==false)
			{
				Global.get(this).getPreference().setLong("play index", m_PlayList.getCurrentIndex());
				Global.get(this).getPreference().setLong("play time", m_Player.getCurrent());
			}
			
			m_Player.release();
			m_Player = null;	
		}
	}
	
	@ Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@ Override
	public void finish()
	{
		super.finish();
	}
	
	@ Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// On release, a touch that reveals a hidden panel returns false without reaching the
		// superclass; with neither panel revealed the superclass handles it.
		switch( event.getAction() )
		{
		case MotionEvent.ACTION_UP:
			if( false == checkControllerViewing( event.getY() ) )
			{
				if( false == checkPlayListViewing( event.getY() ) )
					return super.onTouchEvent( event );
			}
			return false;
		}
		
		return super.onTouchEvent( event );
	}
	
	public void onBottomBarTouched()
	{
		if( m_ViewHiderBottomSongList!=null )
		{				
			m_ViewHiderBottomSongList.onTouched();
		}
	}

	private boolean checkControllerViewing( float fTop )
	{
		AQuery aq = m_aq.id( R.id.player_top_control );
		
		if( false==aq.getView().isShown() )
		{
			// The band is counted from the top edge: with a 60 px control bar the line is 120, so
			// a release at y = 100 reveals the bar and one at y = 130 does not.
			if( m_nControlViewShowTouchLine < fTop )
				return false;
			
			aq.visible().animate( R.anim.player_playcontrol_show ).clickable( true );
			
			if( m_ViewHiderPlayerControl != null )
				m_ViewHiderPlayerControl.readyHide();

			return true;
		}
			
		return false;
	}
	
	private boolean checkPlayListViewing( float fTop )
	{
		AQuery aq = m_aq.id( R.id.player_bottom_song_list_layout );
		
		if( true==aq.getView().isShown() )
			return false;
		
		// Read without m_aq.id, which would retarget aq (the same AQuery) at the root.
		int nHeight = findViewById( R.id.player_root ).getHeight();		
		// Counted from the root's bottom edge: root height 720 and a release at y = 600 give 120,
		// inside a 150 px song list band, so the list appears.
		int nDistanceFromBottom = nHeight - (int)fTop; 
		
		if( m_nSongListViewShowTouchLine < nDistanceFromBottom )
			return false;
		
		aq.visible().animate( R.anim.player_playlist_show ).clickable( true );			
		

		m_ViewHiderBottomSongList.readyHide();
		
		return true;
	}
	
	
	public void onClickedPlayOrStop( View v )
	{		
		m_ViewHiderPlayerControl.onTouched();

		// While playback is blocked the tap only counts as a control touch for the hider.
		if( m_Player.isBlockedPlay() == false )
		{
			if( m_Player.isPlaying() )
			{		
				m_Player.pause();
				m_aq.id( R.id.btn_play_or_stop ).image( R.drawable.btn_play );
			}
			else
			{
				m_aq.id( R.id.btn_play_or_stop ).image( R.drawable.btn_stop );
			
				if( m_Player.isPaused() )
					m_Player.resume();
				else
					{
					// Starts from the index and time saved by the last onPause; the casts narrow
					// the stored longs back to int.
					m_Player.play( (int)Global.get(this).getPreference().getLong("play index") );
					m_Player.reservePlayTime( (int)Global.get(this).getPreference().getLong("play time") );
					}
			}
		}
	}
	
	public void onClickedRepeat( View v )
	{
		m_ViewHiderPlayerControl.onTouched();
		// Each tap moves one step through the cycle No, OneSong, AllSongs, then back to No, and
		// sets the matching button image and toast.
		PlayList.eRepeatMode eRepeat = m_PlayList.getRepeatMode();
		if( PlayList.eRepeatMode.No == eRepeat )
		{
			m_PlayList.setRepeatMode( PlayList.eRepeatMode.OneSong );
			((ImageView)v).setImageResource( R.drawable.btn_repeat_one );	
			Dev.toast( this, "한곡 반복 듣기" );
		}
		else if( PlayList.eRepeatMode.OneSong == eRepeat )
		{
			m_PlayList.setRepeatMode( PlayList.eRepeatMode.AllSongs );
			((ImageView)v).setImageResource( R.drawable.btn_repeat_all );
			Dev.toast( this, "전곡 반복 듣기" );
		}
		else
		{
			m_PlayList.setRepeatMode( PlayList.eRepeatMode.No );
			((ImageView)v).setImageResource( R.drawable.btn_repeat_no );
			Dev.toast( this, "반복 듣기 안함" );
		}
	}
	
	public void onClickedBackToSong( View v )
	{
		m_bDestroy=true;
		overridePendingTransition( 0, 0 );
		finish();
	}	
	
	@ Override
	public void onBackPressed()
	{
		onClickedBackToSong( null );
	}	
	
	public void onPlayerControllerTouched()
	{
		m_ViewHiderPlayerControl.onTouched();		
	}
	
	/**
	 * Gives PlayerActivityInit write access to this activity's private fields; its subclass there
	 * binds to a given activity by calling activity.super().
	 */
	class Clouser
	{
		protected void setViewHiderBottomSongList( AutoViewHider viewHider )			{ m_ViewHiderBottomSongList = viewHider; }
		protected void setViewHiderPlayerControl( AutoViewHider viewHider )				{ m_ViewHiderPlayerControl = viewHider; }
		protected PlayList getPlayList()												{ return m_PlayList; } 
		protected void setPlayer( SPlayer player )										{ m_Player = player; }	
		protected SurfaceView getVideo()												{ return m_Video; }
		/**
		 * The top line is a distance from the top edge; the bottom line is a distance from the
		 * bottom edge.
		 */
		protected void setInterfaceShowTouchLines( int nTopLine, int nBottomLine )		{ m_nControlViewShowTouchLine = nTopLine; m_nSongListViewShowTouchLine = nBottomLine; }
	}
}
