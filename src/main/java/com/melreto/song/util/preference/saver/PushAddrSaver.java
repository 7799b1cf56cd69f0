package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * SharedPreference를 이용하여 PushAddr 값을 저장하고 불러오는 프로그램.
 * 
 */
public class PushAddrSaver
{
	private static final String PREF_KEY = "pushaddr";

	/**
	 * SharedPreference에서 push addr 불러오기
	 * 
	 * @param pref
	 * @return
	 */
	public static String get(Preference pref)
	{
		// An absent address is returned as "", never null.
		return pref.getStr(PREF_KEY) == null ? "" : pref.getStr(PREF_KEY);
	}

	/**
	 * SharedPreference에 push addr 갱신
	 * 
	 * @param pref
	 * @param strRegId
	 */
	public static void set(Preference pref, String strRegId)
	{
		pref.setStr(PREF_KEY, strRegId);
	}

}
