package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * 
 * SharedPreference를 이용하여 BGM play status를 저장하고 불러오는 프로그램.
 * 
 */
public class BgmPlayModeSaver
{
	private static final String PLAYING_STATUS_PREF_KEY = "bgm play mode";

	/**
	 * SharedPreference 에서 가져오기
	 * 
	 * @param pref
	 * @return 기본값은 자동재생(true)
	 */
	public static boolean get(Preference pref)
	{
		// Absent key means BGM plays automatically; only a stored false turns it off.
		return pref.getBool(PLAYING_STATUS_PREF_KEY, true);
	}

	/**
	 * SharedPreference에 갱신
	 * 
	 * @param pref
	 * @param bPlayMode
	 */
	public static void set(Preference pref, boolean bPlayMode)
	{
		pref.setBool(PLAYING_STATUS_PREF_KEY, bPlayMode);

	}
}
