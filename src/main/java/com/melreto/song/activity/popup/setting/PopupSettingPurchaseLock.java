/*
 * Purchase lock switch. The lock counts as on exactly when Global's pay password is non-null, and
 * the switch only mirrors that. A click with no password opens a setter dialog, which stores the
 * entered password and turns the switch on. With a password set, a verifier dialog opens instead:
 * success clears the password and turns the switch off, while failure shows an alert and changes
 * nothing.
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
import com.melreto.song.util.Alert;
import com.melreto.song.util.DialogPayPasswordSetter;
import com.melreto.song.util.DialogPayPasswordVerifier;

/**
 * 팝업창의 구매잠금 설정 뷰
 * @note xml에서 바로 사용가능
 * 
 *
 */
public class PopupSettingPurchaseLock extends LinearLayout {
	private Activity m_Activity; 
	private Global m_Global;
	private AQuery aq = new AQuery(this);
	
	public PopupSettingPurchaseLock(Context context, AttributeSet attr) {
		super(context, attr); 
		inflate(context, R.layout.popup_setting_purchaselock_inner, this);
	}
	
	public void init(Activity activity) {
		m_Activity = activity;
		m_Global = Global.get(m_Activity);
		
		initLockBtn();
	}
	
	private void initLockBtn() {
		// No separate flag is kept; the switch image is derived from whether a password exists.
		if(m_Global.getPayPassword() == null)	setLockBtnOff();
		else									setLockBtnOn();
		
		// Bound here rather than in the constructor, so clicks do nothing until init has set
		// m_Global, which the handler reads.
		aq.id(R.id.btn_lock).clicked(this, "onClickSwitchLock");
	}
	
	private void setLockBtnOn() {
		aq.id(R.id.btn_lock).background(R.drawable.switch_on);
	}
	
	private void setLockBtnOff() {
		aq.id(R.id.btn_lock).background(R.drawable.switch_off);
	}
	
	public void onClickSwitchLock(View v) {
		// The password is read on each click, so the branch follows the current stored state.
		if(m_Global.getPayPassword() == null)
			processLocking();
		else
			processUnlocking();
	}
	
	private void processUnlocking() {
		DialogPayPasswordVerifier passwordVerifier = new DialogPayPasswordVerifier(m_Activity);
		passwordVerifier.setListener(new DialogPayPasswordVerifier.Listener() {
			@Override
			public void onSuccessAuth() {
				// Null is what marks the purchase lock as off for both initLockBtn and
				// onClickSwitchLock.
				m_Global.setPayPassword(null);
				
				setLockBtnOff();
			}
			
			@Override
			public void onFailedAuth() {
				Alert.show(m_Activity, R.string.failed_password_auth);
			}
		});
		
		passwordVerifier.setTitle(R.string.unlockpw_dialog_title);
		passwordVerifier.setMsg(R.string.unlockpw_dialog_msg);
		
		passwordVerifier.show();
	}
	
	private void processLocking() {
		DialogPayPasswordSetter pwSetter = new DialogPayPasswordSetter(m_Activity);
		pwSetter.setListener(new DialogPayPasswordSetter.Listener() {
			@Override
			public void onSet(String strPw) {
				m_Global.setPayPassword(strPw);
				
				setLockBtnOn();
			}
		});
		
		pwSetter.show();
	}
}
