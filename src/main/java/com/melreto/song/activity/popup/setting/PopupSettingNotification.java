/*
 * Switch for receiving push messages. init reads the stored option into m_bPush and draws the
 * switch. A click asks LFSetPushRecv to set the opposite value, and only onSuccess updates the
 * field, the stored preference and the switch. A failure leaves all three unchanged and only shows
 * a toast. init must run before any click, since the handler uses m_Activity.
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
import com.melreto.song.net.helper.LFSetPushRecv;
import com.melreto.song.util.Dev;
import com.melreto.song.util.preference.saver.PushOptionStatusSaver;

/**
 * 팝업창의 알림 설정 뷰
 * 
 * @note xml에서 바로 사용가능
 *
 */
public class PopupSettingNotification extends LinearLayout {
	private Activity m_Activity; 
	private AQuery aq = new AQuery(this);
	private boolean m_bPush;
	
	public PopupSettingNotification(Context context, AttributeSet attr) {
		super(context, attr); 
		inflate(context, R.layout.popup_setting_notification_inner, this);
		
		// Bound by method name, so onClickTogglePushRecv must stay public with a View parameter.
		aq.id(R.id.btn_receive).clicked(this, "onClickTogglePushRecv");
	}
	
	public void init(Activity activity) {
		m_Activity = activity;

		m_bPush = PushOptionStatusSaver.get(Global.get(m_Activity).getPreference());
		
		setSwitch();
	}
	
	private void setSwitch() {
		aq.id(R.id.btn_receive).background(m_bPush ? R.drawable.switch_on : R.drawable.switch_off);
	}
	
	public void onClickTogglePushRecv(View v) {
		// Captured before the request, so success applies the value that was asked for. For
		// example, m_bPush false sends true, and the switch shows on only after success.
		final boolean bExpectPushRecv = !m_bPush;
		
		LFSetPushRecv call = new LFSetPushRecv(m_Activity);
		call.set(bExpectPushRecv, new LFSetPushRecv.Listener() {
			@Override
			public void onSuccess() {
				m_bPush = bExpectPushRecv;
				
				PushOptionStatusSaver.set(Global.get(m_Activity).getPreference(), m_bPush);
				
				setSwitch();
				
				Dev.toast(m_Activity, "btn_receive:" + m_bPush);
			}
			
			@Override
			public void onFail() {
				Dev.toast(m_Activity, "setting push recv failed!");
			}
		});
	}
}
