package com.melreto.song.activity.intro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.main.song.MainSongsActivity;
import com.melreto.song.net.helper.LFAppInitializer;
import com.melreto.song.net.helper.LFStartAndStoreResourceGatherer;
import com.melreto.song.song.SongCacheLoader;
import com.melreto.song.util.Alert;
import com.melreto.song.util.Dev;
import com.melreto.song.util.LFLocale;
import com.melreto.song.util.LanguageMgr;
import com.melreto.song.util.activitychange.ActivityChanger;
import com.melreto.song.util.activitychange.StartFromLoadingActivity;

/**
 * @Occasion 인트로 화면
 * */
public class IntroActivity extends Activity 
{
	private LFAppInitializer             m_LFAppInitializer;
	private LFStartAndStoreResourceGatherer m_LFServerStartAndResourceGatherer;
	private final int nProgressDelay  = 200;
	private long      m_lStartTime;
	private Handler   m_Handler = new Handler();
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Runs before setContentView, so the layout is inflated after LanguageMgr has loaded.
		LanguageMgr.load(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);		
		// Starts server init; the gatherer is normally created in its OnSuccess callback.
		initWithServer();
		SongCacheLoader.load(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	/**
	 * @Occasion 백버튼이 눌린 경우에 대한 처리
	 * */
	@Override
	public void onBackPressed() 
	{
		// 인트로 화면에서는 뒤로가기를 막아야 한다
		// 아무 일도 하지 않는다
	}

	/**
	 * @Occasion 패키지의 런처 액티비티가 LoadingActivity 인지 검사
	 */
	private boolean isLauncherLoadingActivity()
	{		
		// Exact string compare against the short class name of the package's launch intent
		// component.
		PackageManager pm = getPackageManager();
		Intent myIntent   = pm.getLaunchIntentForPackage(getPackageName());
	    ComponentName componentName = myIntent.getComponent();
	    
	    return componentName.getShortClassName().equals("LoadingActivity");	   
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		SharedPreferences prefs = getSharedPreferences("MelreToAppSong",MODE_PRIVATE);
		prefs.edit().putString("setlang", LFLocale.getLang()).commit();
		prefs.edit().putString("setcountry", LFLocale.get()).commit();
				
		// 조건 1. StartFromLoadingActivity.check(this) 가 false 면서
		// 조건 2. 런처 액티비티가 LoadingActivity 이면
		// 리소스 수집을 여기서 직접 시작한다
		if(!StartFromLoadingActivity.check(this) && isLauncherLoadingActivity())
		{
			// Second way the gatherer is created, used when this screen was not reached from
			// LoadingActivity; the last assignment replaces the field.
			m_LFServerStartAndResourceGatherer = new LFStartAndStoreResourceGatherer();
			m_LFServerStartAndResourceGatherer.gather(this);
		}
		
		// Reset on each resume, so the minimum splash time counts from the latest resume.
		m_lStartTime = System.currentTimeMillis();
		// Polls every nProgressDelay ms by reposting itself, and moves on only once the minimum
		// time has passed and isCompleteServerProcess is true. For example, a 3 second minimum
		// takes at least 15 polls. onPause stops the chain, so only the latest resume's chain runs.
		m_Handler.postDelayed(new Runnable() 
		{	
			@Override
			public void run() 
			{
				if (!isTimeGoneOverMinLoadingTime()) 
				{
					m_Handler.postDelayed(this, nProgressDelay);
					return;
				}
				
				if(!isCompleteServerProcess())
				{
					// 서버 초기화 코드가 모두 종료되기 전까지는 다음 프로세스로 넘어가지 않는다.
					m_Handler.postDelayed(this, nProgressDelay);
					return;
				}
				
				// APP 서버 초기화에 실패한 경우.
				// toast를 띄우고 UI를 아무것도 set 하지 않은 상태로 둔다.
				if(m_LFAppInitializer != null && m_LFAppInitializer.isFailed())
				{
					Dev.toast(IntroActivity.this, "앱 서버 초기화 실패");	
					return;
				}
				
				
				if(m_LFServerStartAndResourceGatherer != null)
				{
					m_LFServerStartAndResourceGatherer.isFailed(); 
				}
			
				
				// 메인 화면으로 이동
				ActivityChanger.finishAndGoTo(IntroActivity.this, MainSongsActivity.class);
			}
			
		}, nProgressDelay);
    }
	
	@Override
	public void onPause()
	{
		super.onPause();
		m_Handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 앱 최소 로딩 시간이 지났는지 체크
	 * @return 로딩하는데 지난 시간 >= 리소스에 정의 된 최소 로딩시간
	 * */
	private boolean isTimeGoneOverMinLoadingTime()
	{
		final long lCurTime = System.currentTimeMillis();
		
		// The resource is in seconds; for example, 3 becomes 3000 ms.
		long lMinLoadingTime = getResources().getInteger(R.integer.min_splash_show_second) * 1000; // to millisecond
		long gone = lCurTime - m_lStartTime;
	
		return gone >= lMinLoadingTime;
	}
	
	private void initWithServer()
	{
		m_LFAppInitializer = new LFAppInitializer(this, new LFAppInitializer.Listener()
		{
			@Override
			public void OnSuccess()
			{
				// start resource
				m_LFServerStartAndResourceGatherer = new LFStartAndStoreResourceGatherer();
				m_LFServerStartAndResourceGatherer.gather(IntroActivity.this);
			}
			
			@Override
			public void OnFailed()
			{
				try
				{
					// OK closes the activity and cancel leaves it open. If the alert cannot be
					// shown, the activity finishes anyway.
					Alert.show(IntroActivity.this, R.string.bad_network, new Alert.Listener()
					{						
						@Override
						public void onClickOk()
						{
							finish();
						}
						
						@Override
						public void onCancel()
						{
							// nothing todo
						}
					});
				}
				catch(Exception e)
				{
					finish();
				}
			}
			
			@Override
			public void OnComplete()
			{
			}
		});
		m_LFAppInitializer.startInit();
	}
	
	/**
	 * FOR checking complete of init server
	 */
	private boolean isCompleteServerProcess()	
	{
		// True when the initializer failed, or when the gatherer exists, is idle and thumbnails
		// are complete; every other case keeps waiting.
		boolean isCompleteServerProcess = false;
		
		if(m_LFAppInitializer != null && m_LFAppInitializer.isProcessing()) // m_LFAppInitializer 에서 응답 대기중?
		{
			isCompleteServerProcess = false; //계속 대기
		}
		else if(m_LFAppInitializer.isFailed()) // 에러발생
		{
			isCompleteServerProcess = true;
		}
		else if(m_LFServerStartAndResourceGatherer == null 
			    || m_LFServerStartAndResourceGatherer.isProcessing()) // LFStartAndStoreResourceGatherer 가 없거나 응답 대기중?
		{
			isCompleteServerProcess = false; //계속 대기
		}
		else if( Global.get(this).getSongThumbnailDownloader().isComplete())	
		{	           
            isCompleteServerProcess = true;
		}
		
		return isCompleteServerProcess;
	}
	
}
