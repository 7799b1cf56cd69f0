/*
 * Connects the seek bar to the player. Seeking happens once, on release, to the bar's final
 * progress. The start and the end of a drag each report a touch to PlayerActivity, so the control
 * bar's hider sees the activity.
 */
package com.melreto.song.activity.player;

import android.widget.SeekBar;

import com.melreto.song.songplayer.SPlayer;

public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener
{
	PlayerActivity m_PlayerActivity;
	SPlayer m_Player;
	
	SeekBarChangeListener( PlayerActivity playerActivity, SPlayer player )
	{
		m_PlayerActivity = playerActivity;
		m_Player = player;
	}
	
	@ Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
	}

	@ Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{
		m_PlayerActivity.onPlayerControllerTouched();
	}
	
	@ Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{	
		m_Player.setPlayTime( seekBar.getProgress() );
		m_PlayerActivity.onPlayerControllerTouched();
	}
}
