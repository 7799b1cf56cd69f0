package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * SharedPreference를 이용하여 최신 버전을 저장하고 불러오는 프로그램.
 * 
 */
public class LastestAppVersionSaver
{
	private static final String PREF_KEY = "last checked ver";

	/**
	 * SharedPreference에 최신 버전을 저장한다.
	 * 
	 * @param pref
	 * @param strNewest
	 * @return
	 */
	public static boolean set(Preference pref, String strNewest)
	{
		// Returns the commit result, so a failed write can be detected. get returns null until set
		// succeeds.
		return pref.setStr(PREF_KEY, strNewest);
	}

	/**
	 * SharedPreference에서 최신 버전을 가져오기
	 * 
	 * @param pref
	 * @return
	 */
	public static String get(Preference pref)
	{
		return pref.getStr(PREF_KEY);
	}

}
