/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with string, boolean
 * and long getters and setters. Each setter opens an editor, puts one key and calls commit(),
 * which writes synchronously and returns whether the value was stored. Getters fall back to null
 * for strings, false for booleans and 0 for longs unless a default is passed.
 */
package com.melreto.song.util.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * SharedPreference를 이용하여 관리
 */
public class Preference
{
	private SharedPreferences m_SharedPref;

	
	public Preference(Context ctx)
	{
		m_SharedPref = ctx.getSharedPreferences("MelreToAppSong", Context.MODE_PRIVATE);
	}
	
	public boolean setStr(String strKey, String strValue)
	{
		SharedPreferences.Editor edit = m_SharedPref.edit(); // 수정모드
		edit.putString(strKey, strValue);
		return edit.commit(); // 저장완료
	}
	
	public String getStr(String strKey)
	{
		// A missing key yields null, not an empty string, so callers have to check for it.
		return m_SharedPref.getString(strKey, null);
	}
	
	public boolean setBool(String strKey, boolean bValue)
	{
		SharedPreferences.Editor edit = m_SharedPref.edit(); // 수정모드
		edit.putBoolean(strKey, bValue);
		return edit.commit(); // 저장완료
	}
	
	public boolean getBool(String strKey)
	{
		return getBool(strKey, false);
	}
	
	public boolean getBool(String strKey, boolean bDefault)
	{
		return m_SharedPref.getBoolean(strKey, bDefault);
	}
	
	public long getLong(String strKey)
	{
		return m_SharedPref.getLong(strKey, 0);
	}
	
	public long getLong(String strKey, long lDefault)
	{
		return m_SharedPref.getLong(strKey, lDefault);
	}
	
	public boolean setLong(String strKey, long lValue)
	{
		SharedPreferences.Editor edit = m_SharedPref.edit(); // 수정모드
		edit.putLong(strKey, lValue);
		return edit.commit(); // 저장완료
	}
}
