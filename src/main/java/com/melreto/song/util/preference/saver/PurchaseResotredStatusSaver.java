package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * SharedPreference를 이용하여 "resotred" 값 저장하고 불러오는 프로그램.
 * 
 */
public class PurchaseResotredStatusSaver
{
	
	/**
	 * The key spelling must stay as is, or previously stored flags would no longer be found.
	 */
	private static final String PREF_KEY = "resotred";

	/**
	 * SharedPreference에 "resotred" 갱신하기
	 * 
	 * @param pref
	 */
	public static boolean set(Preference pref)
	{
		// 이미 복원된 상태로 설정
		return pref.setBool(PREF_KEY, true);
	}

	/**
	 * 복원된 상태를 SharedPreference에서 가져온다.
	 * 
	 * @param pref
	 * @return
	 */
	public static boolean isResotred(Preference pref)
	{
		// False until set() runs; nothing here sets it back to false.
		return pref.getBool(PREF_KEY);
	}

}
