/*
 * Assembles the player screen for PlayerActivity on each resume and writes the results back
 * through a Clouser bound to that activity. The call order in init matters. The SPlayer is created
 * before the seek bar and bottom list listeners, so they capture the new player. The play list is
 * checked for songs before it is built, so songs and bottom list entries are added only on the
 * first run. Touch bands are set later, from a delayed post, once the layout has been measured.
 */
package com.melreto.song.activity.player;

import android.widget.SeekBar;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.song.Song;
import com.melreto.song.song.SongList;
import com.melreto.song.songplayer.PlayList;
import com.melreto.song.songplayer.SPlayer;
import com.melreto.song.util.activitychange.ToPlayerActivity;

public class PlayerActivityInit
{
	private class Clouser extends PlayerActivity.Clouser
	{
		Clouser( PlayerActivity activity )
		{
			// Qualified superclass call: the inner PlayerActivity.Clouser needs an enclosing
			// activity, supplied here as the one passed in.
			activity.super();
		}
	}
	
	private PlayerActivity m_Activity;
	private Clouser m_Clouser;
	private PlayList m_PlayList;
	private SPlayer m_Player;
	private AQuery m_aq;		
	
	public void init( PlayerActivity activity )
	{
		m_Activity = activity;
		m_aq = new AQuery( m_Activity );
		m_Clouser = new Clouser( activity );
		m_PlayList = m_Clouser.getPlayList();

		initPlayList();
		initSPlayer();
		initViewHiders();
		initButtonClicks();
		initSeekBar();
		// The play list and the bottom list keep their songs across resumes, so only the first
		// init fills them.
		boolean bFill = m_PlayList.isEmpty();
		if( bFill )
			buildPlayList();			
		initBottomSongList( bFill );
		initShowControlLines();
	}
	
	private void initPlayList()
	{
		// Only the first init sets the mode: later resumes keep the one the repeat button shows.
		if( m_PlayList.isEmpty() )
			m_Clouser.getPlayList().setRepeatMode( PlayList.eRepeatMode.No );
	}
	
	private void initSPlayer()
	{
		m_Player = new SPlayer( m_Activity.getBaseContext(), m_PlayList
				, m_Clouser.getVideo(), new SPlayerListener( m_aq, m_Activity ) );
		m_Player.setSurfaceView( m_Clouser.getVideo() );
		m_Clouser.setPlayer( m_Player );
	}
	
	private void initViewHiders()
	{
		m_Clouser.setViewHiderPlayerControl(
			new AutoViewHider( m_aq.id( R.id.player_top_control ).getView(), R.anim.player_playcontrol_hide ) );
		m_Clouser.setViewHiderBottomSongList(
			new AutoViewHider( m_aq.id( R.id.player_bottom_song_list_layout ).getView(), R.anim.player_playlist_hide ) );
	}
	
	private void initButtonClicks()
	{
		// AQuery calls the named public activity method when the view is clicked; four separate
		// views share the back action.
		m_aq.id( R.id.btn_play_or_stop ).clicked( m_Activity, "onClickedPlayOrStop" );		
		m_aq.id( R.id.btn_repeat ).clicked( m_Activity, "onClickedRepeat" );
		m_aq.id( R.id.btn_back_to_songs_layout ).clicked( m_Activity, "onClickedBackToSong" );
		m_aq.id( R.id.btn_back_to_songs_btn_top ).clicked( m_Activity, "onClickedBackToSong" );		
		m_aq.id( R.id.btn_back_to_songs_btn ).clicked( m_Activity, "onClickedBackToSong" );		
		m_aq.id( R.id.btn_back_to_songs_btn_bottom ).clicked( m_Activity, "onClickedBackToSong" );
	}
	
	private void initSeekBar()
	{
		SeekBar seekBar = m_aq.id( R.id.seekbar ).getSeekBar();
		seekBar.setProgress( 0 );
		seekBar.setOnSeekBarChangeListener( new SeekBarChangeListener( m_Activity, m_Player ) );
		// Stays disabled until SPlayerListener.onStartSong sets the song length as its maximum and
		// enables it.
		seekBar.setEnabled( false );
	}
	
	private void buildPlayList()
	{
		String strPlaySongFcid = ToPlayerActivity.getFcid( m_Activity );
		SongList songList = Global.get(m_Activity).getSongList();
			
		// A song id passed by the launching screen plays just that song; otherwise the list holds
		// every downloaded, selected entry that is a song, in song-list order.
		if( strPlaySongFcid != null )
		{
			Song song = songList.getByFcId( strPlaySongFcid );
			song.setCacheIfExist( m_Activity );
			m_PlayList.add( song );
		}
		else
		{
			for(int i = 0; i < songList.size(); i++)
			{
				Song song = songList.get( i );
				
				if( song.isNotSong() == false )
				{
					if( song.isDownloadComplete() && song.isSelected() )
						m_PlayList.add( song );
				}
			}
		}
	}
	
	private void initBottomSongList( boolean bFill )
	{
		BottomSongListLayout songListLayout = (BottomSongListLayout)m_aq.id( R.id.player_bottom_song_list_layout ).getView();
		
		for( int i = 0; bFill && i < m_PlayList.size(); i++ )
		{
			Song song = m_PlayList.getSong( i );
			songListLayout.addSong( song );
		}
		
		songListLayout.fillSongListWhereEmptyPlace();
		// Replaced on every init because it holds the player created by this init.
		songListLayout.setListener( new BottomSongListListener(m_Activity, m_Player, m_aq) );
	}
	
	private void initShowControlLines()
	{
		// touch lines are measured once the layout has its size
	
		m_aq.id( R.id.player_top_control ).getView().postDelayed( new Runnable()
		{
			@ Override
			public void run()
			{
				int nTopHeight = m_aq.id( R.id.player_top_control ).getView().getHeight();
				int nBottomHeight = m_aq.id( R.id.player_bottom_song_list_layout ).getView().getHeight();
				// The top band is twice the control bar's height, e.g. 60 px gives 120; the bottom
				// band equals the song list's height.
				m_Clouser.setInterfaceShowTouchLines( nTopHeight*2, nBottomHeight );
			}
		}, 200);		
	}

	public void free()
	{
		m_PlayList.freeList();
	}

}
