/*
 * Startup screen that sets up the Global state, loads two sounds, plays the splash sound once all
 * loads finish, and opens the intro screen via ActivityChanger.toIntroFromLoading 2000 ms later.
 * Each resume checks SolPlayer device support and shows a toast and finishes when the device is
 * unsupported. The delayed hand-off is posted on m_Handler, which onDestroy clears.
 */
package com.melreto.song.activity.loading;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.sound.BgmAndSePlayer;
import com.melreto.song.sound.SoundNames;
import com.melreto.song.util.Dev;
import com.melreto.song.util.LanguageMgr;
import com.melreto.song.util.activitychange.ActivityChanger;
import com.seltara.solplayer.SolPlayer;

/**
 * @Occasion 어플리케이션 초기화 작업하는 액티비티
 * 
 * */
public class LoadingActivity extends Activity
{
	private final int nMoveToIntroDelayMillis = 2000;
	private Handler   m_Handler               = new Handler();
		
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Global is initialised before super.onCreate and before loadSounds, which reads the sound
		// player from Global.
		Global.get(this).init();
		LanguageMgr.load(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);		
		loadSounds();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// This runs on every resume, not only the first, so the support check repeats whenever the
		// screen comes back.
		checkSolPlayerSupport();
	}
	
	private void checkSolPlayerSupport()
	{
		SolPlayer solPlayer = new SolPlayer();
		// 2: 지원하지 않는 기기
		if(2 == solPlayer.isSupport())
		{
			Toast.makeText(this, R.string.not_supported_device, Toast.LENGTH_LONG).show();
			finish();
		}
		else
		{
			// On a supported device the SolPlayer made for the check is released right away, since
			// it serves only the check.
			solPlayer.release();
		}
	}
	
	/**
	 * @Occasion 백버튼이 눌린 경우에 대한 처리
	 * */
	@Override
	public void onBackPressed() 
	{
		// 런처에서는 뒤로가기를 막아야 한다
		// 아무 일도 하지 않는다
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();	
		// A screen finished or made again before the delay is up must not open the intro.
		m_Handler.removeCallbacksAndMessages(null);
	}
	
	private void loadSounds()
	{
		BgmAndSePlayer soundPlayer = Global.get(this).getBgmSePlayer();
		soundPlayer.setLoadingListener(new BgmAndSePlayer.LoadingListener() 			
		{
			@Override			
			public void onLoadSuccessed(String alias) 			
			{
				Dev.log("sound file loaded:" + alias);
			}
			
			@Override
			public void onLoadFailed(String alias) 			
			{
				Dev.log("sound file loading failed!:" + alias);
			}
			
			@Override			
			public void onAllLoadFinished() 			
			{
				playLifeFoxSound(); 
				// This is posted only from onAllLoadFinished, so the 2000 ms delay counts from the
				// moment every sound has loaded, not from onCreate.
				m_Handler.postDelayed(new Runnable()
				{					
					@Override
					public void run() 
					{
						ActivityChanger.toIntroFromLoading(LoadingActivity.this);
					}					
				}, nMoveToIntroDelayMillis);
			}
		});	
		soundPlayer.loadSound(R.raw.splash_screen_sound_new, SoundNames.LITTLE_FOX);
		soundPlayer.loadSound(R.raw.songs_app_touch_aui, SoundNames.PRE_PLAY_SONG_ANIMATION);

	}
	
	private void playLifeFoxSound()
	{
		BgmAndSePlayer soundPlayer = Global.get(this).getBgmSePlayer();
		soundPlayer.play(SoundNames.LITTLE_FOX);
	}	
}
