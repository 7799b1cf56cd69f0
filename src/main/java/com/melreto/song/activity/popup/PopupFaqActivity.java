/*
 * Shows a help page in a WebView and lets the user email a question. The page address ends in the
 * code from LFLocale.get(), so its language follows that setting. The question button opens an
 * email chooser whose body holds the device brand, model, OS release and app version. Background
 * music is shared: onResume starts a random track if none is playing, and onPause stops it unless
 * the exit or back path has cleared m_bTurnOffBgm first.
 */
package com.melreto.song.activity.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.util.App;
import com.melreto.song.util.AppVersion;
import com.melreto.song.util.LFLocale;
import com.melreto.song.util.MyWebViewClient;
import com.melreto.song.util.RandomBGM;

public class PopupFaqActivity extends Activity {
	/**
	 * True by default, so leaving through home or another app stops the music in onPause. Exit and
	 * back set it false before finishing, so the screen returned to keeps the music playing.
	 */
	private boolean m_bTurnOffBgm = true;		// when return back from activity, false
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_faq);
		
		AQuery aq = new AQuery(this);
		
		// AQuery binds the handler by method name, so onClickExit must stay public and take a
		// View.
		aq.id("btn_exit").clicked(this, "onClickExit");
		WebView wb = aq.id(R.id.webview).getWebView();
	    wb.getSettings().setJavaScriptEnabled(true);
	    wb.loadUrl("https://api.kidsongs.example/song/faq/a/" + LFLocale.get());
	    wb.setWebViewClient(new MyWebViewClient(this));
	    
	    aq.id(R.id.question).clicked(this, "onClickedQuestion");


		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		App.getTracker(this).setScreenName(getClass().getSimpleName());
		
		// The check avoids switching to a new track when music already runs from the previous
		// screen.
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

		// Setting this after super still works, because onPause comes later through the activity
		// lifecycle.
		m_bTurnOffBgm = false;

		finish();
	}
	
	public void onClickedQuestion(View v) {
	    Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "app.support@kidsongs.example", null));
	    i.putExtra(Intent.EXTRA_SUBJECT, "");

	    AppVersion appVersionSystem = Global.get(this).getAppVer();
	    
	    // Body example: "[brand] Model: X, OS: 10, Ver: 1.2.3", with the version taken from
	    // getCurVer().
	    i.putExtra(Intent.EXTRA_TEXT, "[" + Build.BRAND + "] Model: " + Build.MODEL + ", OS: " + Build.VERSION.RELEASE 
	    		+ ", Ver: " + appVersionSystem.getCurVer());

	    String strTitle = getResources().getString(R.string.select_email_client);
	    startActivity(Intent.createChooser(i, strTitle));
	}
}
