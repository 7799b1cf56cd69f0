package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * SharedPreference를 이용하여 PayPassword저장하고 불러오는 프로그램.
 * 
 */
public class PayPasswordSaver
{
	private static final String PREF_KEY = "pay password";

	/**
	 * pay password를 SharedPreference에서 가져오기
	 * 
	 * @param m_Pref
	 * @return
	 */
	public static String get(Preference m_Pref)
	{
		// Null when no password has been set; the value is returned exactly as stored.
		String strPayPassword = m_Pref.getStr(PREF_KEY);
		return strPayPassword;
	}

	/**
	 * pay password를 SharedPreference에 설정
	 * 
	 * @param pref
	 * @param strPw
	 */
	public static void set(Preference pref, String strPw)
	{
		pref.setStr(PREF_KEY, strPw);
	}
}
