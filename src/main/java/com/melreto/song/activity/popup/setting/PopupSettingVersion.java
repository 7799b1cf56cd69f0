package com.melreto.song.activity.popup.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.util.AppVersion;
import com.melreto.song.util.Dev;

/**
 * 팝업창의 버전관련 설정 뷰
 * 
 * @note xml에서 바로 사용가능
 * 
 */
public class PopupSettingVersion extends LinearLayout {
	private Activity m_Activity;
	private AQuery aq;
	
	public PopupSettingVersion(Context context, AttributeSet attr) {
		super(context, attr); 
		inflate(context, R.layout.popup_setting_version_inner, this);
	}
	
	/**
	 * AQuery is built on the activity, not this view, so lookups search the whole window and can
	 * reach badge_setting_tab.
	 */
	public void init(Activity activity) {
		m_Activity = activity;
		aq = new AQuery(m_Activity);
		AppVersion appVerSys = Global.get(m_Activity).getAppVer();
		
		// set button listener
		aq.id(R.id.btn_update).clicked(this, "onClickUpdate");
		
		// setting data labels
		aq.id(R.id.txt_version_current).text(appVerSys.getCurVer() + (Dev.m_bRelease ? "" : ".D"));
		aq.id(R.id.txt_version_recently).text(appVerSys.getNewestVer());
		
		// Once the check is recorded, the badge is hidden. Before that it is shown only when a
		// newer version exists; otherwise the layout's default stays.
		if(appVerSys.isCheckedNewestVersion()) {
			aq.id(R.id.badge_setting_tab).gone();		// newest version already checked
		} else {
			if(!appVerSys.isNewest())		aq.id(R.id.badge_setting_tab).visible();		// have new version
		}
		
		// s: version info sync with label and button
		if(appVerSys.isNewest()) {
			aq.id(R.id.btn_update).gone();
		} else {
			aq.id(R.id.btn_update).visible();
		}
		// e: version info sync with label and button
		
		// 이미 표시된적 있는지 여부 기록
		if(!Global.get(m_Activity).getAppVer().setCheckedNewestVersion())
			Dev.toast(m_Activity, "save version checked failed!");
	}
	
	public void onClickUpdate(View v) {
		Dev.toast(m_Activity, "btn_update");
		
		Uri uri = Uri.parse("market://details?id=" + m_Activity.getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        m_Activity.startActivity(i);
	}
}
