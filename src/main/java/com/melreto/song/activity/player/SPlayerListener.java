/*
 * Mirrors SPlayer events onto the player screen. onStartSong sizes and enables the seek bar and
 * highlights the song in the bottom list. onUpdateSong moves the bar and the two time labels.
 * onFinish and onStopPlayList reset the bar and the play button, and finishing the whole list
 * closes the activity.
 */
package com.melreto.song.activity.player;

import android.app.Activity;
import android.widget.SeekBar;

import com.androidquery.AQuery;
import com.melreto.song.R;
import com.melreto.song.songplayer.SPlayer;
import com.melreto.song.songplayer.SongTimCalculater;

public class SPlayerListener implements SPlayer.Listener
{
	private BottomSongListLayout m_BottomSongListLayout;
	private AQuery m_aq;
	private Activity m_Activity;
	
	
	public SPlayerListener( AQuery aq, Activity activity )
	{
		m_aq = aq;
		m_Activity = activity;
		m_BottomSongListLayout = (BottomSongListLayout) m_aq.id( R.id.player_bottom_song_list_layout ).getView();
	}
	
	@Override
	public void onUpdateSong( int nCurPosition )
	{
		SeekBar seekBar = m_aq.id( R.id.seekbar ).getSeekBar();
		seekBar.setProgress( nCurPosition );	
		
		String strTime = SongTimCalculater.makePlayedTimeStr( nCurPosition );
		m_aq.id( R.id.played_time ).text( strTime );		
		// Remaining time uses the bar's maximum, which onStartSong set to the song's duration, so
		// both values share one unit.
		strTime = SongTimCalculater.makeRemainTimeStr( nCurPosition, seekBar.getMax() );
		m_aq.id( R.id.played_full_time ).text( strTime );		
	}

	@Override
	public void onStartSong( int nDuration, int nSongIdx )
	{
		SeekBar seekBar = m_aq.id( R.id.seekbar ).getSeekBar();		
		seekBar.setMax( nDuration );
		seekBar.setEnabled( true );
		m_aq.id( R.id.default_image ).invisible();
		m_aq.id( R.id.played_time ).text( "00:00" );
		String strTime = SongTimCalculater.makeRemainTimeStr( 0, nDuration );
		m_aq.id( R.id.played_full_time ).text( strTime );		
		m_aq.id( R.id.btn_play_or_stop ).image( R.drawable.btn_stop );
		m_BottomSongListLayout.onSongSelected( nSongIdx );
	}
	
	@Override
	public void onFinish()
	{
		SeekBar seekBar = m_aq.id( R.id.seekbar ).getSeekBar();
		seekBar.setProgress( seekBar.getMax() );	
		seekBar.setEnabled( false );
		m_aq.id( R.id.played_time ).text( "00:00" );		
		m_aq.id( R.id.played_full_time ).text( "00:00" );		
		m_aq.id( R.id.btn_play_or_stop ).image( R.drawable.btn_play );
	}
	
	@ Override
	public void onStopPlayList()
	{
		m_aq.id( R.id.seekbar ).getSeekBar().setProgress( 0 );
		m_aq.id( R.id.btn_play_or_stop ).image( R.drawable.btn_play );
	}
	
	@ Override
	public void onFinishPlayAllList()
	{
		m_Activity.finish();
	}
	
}
