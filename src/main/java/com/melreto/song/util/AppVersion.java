/*
 * Compares the installed version with the newest one in an AppVerInfo. It stores through
 * LastestAppVersionSaver which newest version was last acknowledged.
 */
package com.melreto.song.util;

import android.content.Context;

import com.melreto.song.util.preference.Preference;
import com.melreto.song.util.preference.saver.LastestAppVersionSaver;

public class AppVersion
{
	private String m_strCurVer;
	private AppVerInfo m_info;
	
	private Preference m_Pref;
	public AppVersion(Context context, Preference pref)
	{
		m_strCurVer = App.getVersion(context);
		m_Pref = pref;
	}
	public void setInfo(AppVerInfo info)
	{
		m_info = info;
	}
	public AppVerInfo getInfo()
	{
		return m_info;
	}
	public boolean isNewest()
	{
		// With no info the app counts as newest. Versions compare as exact strings, so "1.0" and
		// "1.0.0" differ.
		return m_info == null || m_strCurVer.equals(m_info.newest);
	}
	public boolean setCheckedNewestVersion()
	{
		return m_info == null ? false : LastestAppVersionSaver.set(m_Pref, m_info.newest);
	}
	public boolean isCheckedNewestVersion()
	{
		if(m_info != null)
		{
			String strLastCheckedVer = LastestAppVersionSaver.get(m_Pref);
			// newest must be non-null once info is set.
			if( m_info.newest.equals(strLastCheckedVer) )
				return true;
		}
		return false;
	}
	public String getCurVer()
	{
		return m_strCurVer;
	}
	public String getNewestVer()
	{
		return m_info == null ? m_strCurVer : m_info.newest;
	}
}
