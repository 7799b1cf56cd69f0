package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * SharedPreference를 이용하여 push option 저장하고 불러오는 프로그램.
 * 
 */
public class PushOptionStatusSaver
{
	private static final String PREF_PUSH_OPT_NAME = "setting_push";

	/**
	 * SharedPreference에서 값 불러오기
	 * 
	 * @param pref
	 * @return
	 */
	public static boolean get(Preference pref)
	{
		// Push is on by default; only an explicitly stored false disables it.
		return pref.getBool(PREF_PUSH_OPT_NAME, true);
	}

	/**
	 * SharedPreference에서 갱신
	 * 
	 * @param pref
	 * @param bPushMode
	 */
	public static void set(Preference pref, boolean bPushMode)
	{
		pref.setBool(PREF_PUSH_OPT_NAME, bPushMode);
	}

}
