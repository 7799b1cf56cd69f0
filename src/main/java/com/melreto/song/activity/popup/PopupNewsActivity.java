/*
 * Shows a news page in a WebView whose address comes from ShowPopupNews.getUrl. The page is loaded
 * in onResume rather than onCreate, so each return to the screen reloads it. Music handling
 * matches the FAQ popup: random music starts on resume if none is playing, and stops on pause
 * unless exit or back cleared the flag.
 */
package com.melreto.song.activity.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.util.App;
import com.melreto.song.util.MyWebViewClient;
import com.melreto.song.util.RandomBGM;
import com.melreto.song.util.activitychange.ShowPopupNews;

public class PopupNewsActivity extends Activity {
	/**
	 * Stays true so onPause stops the music, except when the screen is left by exit or back.
	 */
	private boolean m_bTurnOffBgm = true;		// when return back from activity, false
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_news);
		
		AQuery aq = new AQuery(this);
		aq.id(R.id.btn_exit).clicked(this, "onClickExit");

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onResume() {
		super.onResume();

		App.getTracker(this).setScreenName(getClass().getSimpleName());
		
		// The address is read on every resume, so a change made by ShowPopupNews shows up the next
		// time the screen comes back.
		String strUrl = ShowPopupNews.getUrl(this);
		AQuery aq = new AQuery(this);
	    WebView wb = aq.id(R.id.webview).getWebView();
	    wb.getSettings().setJavaScriptEnabled(true);
	    wb.loadUrl(strUrl);
	    wb.setWebViewClient(new MyWebViewClient(this));
		
		if(!Global.get(this).getBgmSePlayer().isBGMPlaying())
			RandomBGM.play(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(m_bTurnOffBgm)
			Global.get(this).getBgmSePlayer().stopBGM();
	}
	
	public void onClickExit(View v) {
		m_bTurnOffBgm = false;

		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Set after super, which is still before onPause runs.
		m_bTurnOffBgm = false;

		finish();
	}
}
