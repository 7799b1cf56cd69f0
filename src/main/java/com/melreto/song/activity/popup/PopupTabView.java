/*
 * Tab header of four image buttons with text labels, drawn from one inflated layout. All button,
 * label and Resources references and the selected tab id are static, so the static setShowTab and
 * getTitle work without an instance. They act on whichever PopupTabView was constructed last. A
 * view must be built outside edit mode before either call, or the static fields are still unset.
 */
package com.melreto.song.activity.popup;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.song.R;

/**
 * 팝업의 탭에 사용되는 View
 *
 */
public class PopupTabView extends LinearLayout {
	/**
	 * Tab ids compared directly with getTitle(), so they must stay distinct and differ from 0,
	 * which means no tab is selected.
	 */
	public final static int TAB_VERSION = 1;
	public final static int TAB_MSG = 2;
	public final static int TAB_SOUND = 4;
	public final static int TAB_LOCK = 5;
	
	/**
	 * Each new instance overwrites these, so only the most recently constructed header responds to
	 * setShowTab.
	 */
	private static ImageButton tab_version, tab_msg, tab_sound, tab_lock;
	private static TextView tab_version_text, tab_msg_text, tab_sound_text, tab_lock_text;
	
	/**
	 * Reset to 0 by each non-edit-mode constructor, so getTitle() returns 0 until setShowTab runs.
	 */
	private static int m_nTitle;		// 현재 보여지는 화면을 지정함
	
	private static Resources resources;

	public PopupTabView(Context context, AttributeSet attr) {
		super(context, attr);
		inflate(context, R.layout.setting_tap_header, this);
		
		// In the layout editor the fields stay unset, and the static calls would fail there.
		if(!isInEditMode()) {
			tab_version = (ImageButton) findViewById(R.id.tab_version);
			tab_version_text = (TextView)findViewById(R.id.tab_version_text);
			tab_msg = (ImageButton) findViewById(R.id.tab_msg);
			tab_msg_text = (TextView)findViewById(R.id.tab_msg_text);
			tab_sound =(ImageButton) findViewById(R.id.tab_sound);
			tab_sound_text = (TextView)findViewById(R.id.tab_sound_text);
			tab_lock =(ImageButton) findViewById(R.id.tab_lock);
			tab_lock_text =(TextView) findViewById(R.id.tab_lock_text);
			
			resources = this.getResources();
			
			m_nTitle = 0;
		}
	}
	
	public static int getTitle() { return m_nTitle; }
	
	/**
	 * All tabs are turned off before one is lit, so at most one appears selected. For example,
	 * setShowTab(TAB_SOUND) clears all four, stores 4 and lights the sound tab. An id that matches
	 * no case leaves every tab off but is still stored.
	 */
	public static void setShowTab(int nTitle) {
		setCloseTab();
		
		m_nTitle = nTitle;
		
		switch(nTitle) {
		case TAB_VERSION:
			tab_version.setBackgroundResource(R.drawable.setting_tab_on);
			tab_version_text.setTextColor(resources.getColor(R.color.setting_tab_text_on));
			break;
		case TAB_MSG:
			tab_msg.setBackgroundResource(R.drawable.setting_tab_on);
			tab_msg_text.setTextColor(resources.getColor(R.color.setting_tab_text_on));
			break;
		case TAB_SOUND:
			tab_sound.setBackgroundResource(R.drawable.setting_tab_on);
			tab_sound_text.setTextColor(resources.getColor(R.color.setting_tab_text_on));
			break;
		case TAB_LOCK:
			tab_lock.setBackgroundResource(R.drawable.setting_tab_on);
			tab_lock_text.setTextColor(resources.getColor(R.color.setting_tab_text_on));
			break;
		}
	}
	
	private static void setCloseTab() {
		tab_version.setBackgroundResource(R.drawable.setting_tab_off);
		tab_version_text.setTextColor(resources.getColor(R.color.setting_tab_text_off));
		tab_msg.setBackgroundResource(R.drawable.setting_tab_off);
		tab_msg_text.setTextColor(resources.getColor(R.color.setting_tab_text_off));
		tab_sound.setBackgroundResource(R.drawable.setting_tab_off);
		tab_sound_text.setTextColor(resources.getColor(R.color.setting_tab_text_off));
		tab_lock.setBackgroundResource(R.drawable.setting_tab_off);
		tab_lock_text.setTextColor(resources.getColor(R.color.setting_tab_text_off));
	}
}
