package com.melreto.song.activity.popup;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.songplayer.SPlayer;
import com.melreto.song.util.App;
import com.melreto.song.util.Dev;
import com.melreto.song.util.RandomBGM;
import com.melreto.song.util.activitychange.ToPreviewActivity;

/**
 * Plays a song preview and closes itself after preview_sec seconds. Background music is stopped
 * while it runs and restarted in onStop.
 */
public class PopupPreviewActivity extends Activity {
	private SurfaceView m_Video;		// video frame used :)
	private SPlayer m_Player;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_preview);
		
		AQuery aq = new AQuery(this);
		aq.id(R.id.btn_exit).clicked(this, "onClickExit");
		
		// show progress before receiving what is callback at Player when music playing started
		m_Video = (SurfaceView) aq.id(R.id.surface_preview).background(R.drawable.popup_preview_block_video).getView();
		
		m_Player = new SPlayer(this, m_Video, new SPlayer.Listener() {	
			@Override
			public void onStartSong(int nDuration, int nSongIndex) {
				Dev.log("on start song");
			}
			
			@Override
			public void onUpdateSong(int nCurPosition) {
				// hide indicator when playing song started for the first time
				aq.id(R.id.preview_loading_progress).gone();
				
				int nPreviewSec = getResources().getInteger(R.integer.preview_sec);
				
				// Position is in milliseconds. With preview_sec = 30, the popup closes once
				// playback passes 30000.
				if((nPreviewSec * 1000) < nCurPosition)
					finish();
			}
			
			@Override
			public void onFinish() {	}

			@Override
			public void onStopPlayList() {
			}

			@Override
			public void onFinishPlayAllList() {
			}
		});
		
		m_Player.setSurfaceView(m_Video);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		App.getTracker(this).setScreenName(getClass().getSimpleName());
		
		// Stopped unconditionally so the music never overlaps the preview audio.
		Global.get(this).getBgmSePlayer().stopBGM();
		
		// Playback starts 50 ms later, from the preview's start; after a stop the paused player
		// opens it again. The null check covers onDestroy releasing the player before the runnable
		// runs.
		m_Video.postDelayed(new Runnable() {
			@Override
			public void run() {
				final String strUrl = ToPreviewActivity.getUrl(PopupPreviewActivity.this);
				
				final String strPreviewImageUrl = null;
				
				if(m_Player != null)
					m_Player.playAsPreview(strUrl, strPreviewImageUrl);
			}
		}, 50);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Paused, not released: onCreate is not rerun, so the next onResume plays with this player.
		if(m_Player != null)
			m_Player.pause();
		
		// Restarts a random track even if music had been off before the preview began.
		RandomBGM.play(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(m_Player != null) {
			m_Player.release();
			m_Player = null;
		}	
	}
	
	public void onClickExit(View v) {
		finish();
	}
}
