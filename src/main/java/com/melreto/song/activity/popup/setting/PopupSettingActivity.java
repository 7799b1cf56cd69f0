/*
 * Settings popup with a tab header and four content views from the layout: version, notification,
 * sound and purchase lock. onCreate binds the tab clicks, marks the version tab as selected
 * through PopupTabView's static state, then hands this activity to each content view's init. A tab
 * click does nothing if that tab is already current. Otherwise it hides all four contents, shows
 * one and updates the header. Music follows the same resume and pause rules as the other popups.
 */
package com.melreto.song.activity.popup.setting;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.activity.popup.PopupTabView;
import com.melreto.song.util.App;
import com.melreto.song.util.RandomBGM;

public class PopupSettingActivity extends Activity {
	/**
	 * Used only after setContentView, once the ids it looks up are in the view tree.
	 */
	private AQuery aq = new AQuery(this);
	private boolean m_bTurnOffBgm = true;		// when return back from activity, false
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_setting);
		
		aq.id(R.id.tab_version).clicked(this, "onClickVersionTab");
		aq.id(R.id.tab_msg).clicked(this, "onClickNotificationTab");
		aq.id(R.id.tab_sound).clicked(this, "onClickSoundTab");
		aq.id(R.id.tab_lock).clicked(this, "onClickPurchaseLockTab");
		aq.id(R.id.btn_close).clicked(this, "onClickExit");
		// Must follow setContentView, because PopupTabView's static buttons exist only once a
		// PopupTabView has been constructed.
		PopupTabView.setShowTab(PopupTabView.TAB_VERSION);
		
		// Each content view needs init before it is used, since its click handlers depend on the
		// activity and Global it is given there.
		initContentViews();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		App.getTracker(this).setScreenName(getClass().getSimpleName());
		
        if(!Global.get(this).getBgmSePlayer().isBGMPlaying())
			RandomBGM.play(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(m_bTurnOffBgm)
			Global.get(this).getBgmSePlayer().stopBGM();
	}
	
	private void initContentViews() {
		// The cast assumes the layout declares this id with that class, or a ClassCastException is
		// thrown.
		PopupSettingVersion versionView = (PopupSettingVersion) aq.id(R.id.popup_content_version).getView();
		versionView.init(this);
		
		PopupSettingNotification notiView = (PopupSettingNotification) aq.id(R.id.popup_content_notification).getView();
		notiView.init(this);
		
		PopupSettingSound sndView = (PopupSettingSound) aq.id(R.id.popup_content_sound).getView();
		sndView.init(this);
		
		PopupSettingPurchaseLock lockView = (PopupSettingPurchaseLock) aq.id(R.id.popup_content_purchaselock).getView();
		lockView.init(this);
	}
	
	public void onClickVersionTab(View v) {
		// Skips the hide-and-show when the tab is already current, so clicking the open tab
		// changes nothing.
		if(PopupTabView.TAB_VERSION != PopupTabView.getTitle()) {		// if not same with now page
			hideAllContentViews();

			aq.id(R.id.popup_content_version).visible();
			PopupTabView.setShowTab(PopupTabView.TAB_VERSION);
		}
	}
	
	public void onClickNotificationTab(View v) {
		if(PopupTabView.TAB_MSG != PopupTabView.getTitle()) {
			hideAllContentViews();

			aq.id(R.id.popup_content_notification).visible();
			PopupTabView.setShowTab(PopupTabView.TAB_MSG);
		}
	}
	
	public void onClickSoundTab(View v) {
		if(PopupTabView.TAB_SOUND != PopupTabView.getTitle()) {
			hideAllContentViews();

			aq.id(R.id.popup_content_sound).visible();
			PopupTabView.setShowTab(PopupTabView.TAB_SOUND);
		}
	}
	
	public void onClickPurchaseLockTab(View v) {
		if(PopupTabView.TAB_LOCK != PopupTabView.getTitle()) {
			hideAllContentViews();

			aq.id(R.id.popup_content_purchaselock).visible();
			PopupTabView.setShowTab(PopupTabView.TAB_LOCK);
		}
	}
	
	public void onClickExit(View v) {
		m_bTurnOffBgm = false;

		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Cleared so onPause leaves the music running for the screen returned to.
		m_bTurnOffBgm = false;

		finish();
	}
	
	/**
	 * INVISIBLE keeps each container's layout space, unlike GONE, so the popup keeps its size
	 * while contents switch.
	 */
	private void hideAllContentViews() {
		aq.id(R.id.popup_content_version).invisible();
		aq.id(R.id.popup_content_notification).invisible();
		aq.id(R.id.popup_content_sound).invisible();
		aq.id(R.id.popup_content_purchaselock).invisible();
	}
}
