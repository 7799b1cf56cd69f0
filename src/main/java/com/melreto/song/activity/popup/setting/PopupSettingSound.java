/*
 * Switch for background music. init takes the shared player from Global and draws the switch from
 * its play mode. A click toggles the mode and redraws the switch, then starts a random track or
 * stops the music to match. init must run before a click, since the handler uses m_SoundPlayer.
 */
package com.melreto.song.activity.popup.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.sound.BgmAndSePlayer;
import com.melreto.song.util.Dev;
import com.melreto.song.util.RandomBGM;

/**
 * 팝업창의 사운드 관련 설정 뷰
 * 
 * 
 * @note xml에서 바로 사용가능
 *
 */
public class PopupSettingSound extends LinearLayout {
	private Activity m_Activity; 
	private AQuery aq = new AQuery(this);
	private BgmAndSePlayer m_SoundPlayer;

	public PopupSettingSound(Context context, AttributeSet attr) {
		super(context, attr); 
		inflate(context, R.layout.popup_setting_sound_inner, this);
		
		aq.id(R.id.btn_back_sound).clicked(this, "onClickTogglePlayBgm");
	}
	
	public void init(Activity activity) {
		m_Activity = activity;
		m_SoundPlayer = Global.get(m_Activity).getBgmSePlayer();
		
		setBgmToggleBtn();
	}
	
	public void onClickTogglePlayBgm(View v) {
		m_SoundPlayer.togglePlayBgmMode();
		setBgmToggleBtn();
		
		// The mode is read after toggling, so turning it on starts a random track right away, and
		// turning it off stops the current one.
		if(m_SoundPlayer.getPlayBgmMode()) RandomBGM.play(m_Activity);
		else m_SoundPlayer.stopBGM();
		
		Dev.toast(m_Activity, "btn_back_sound pressed");
	}
	
	private void setBgmToggleBtn() {
		aq.id(R.id.btn_back_sound).background(m_SoundPlayer.getPlayBgmMode() ? R.drawable.switch_on : R.drawable.switch_off);
	}
}
