package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * SharedPreference를 이용하여 ProductCount 저장하고 불러오는 프로그램.
 * 
 */
public class ProductCountSaver
{
	private static final String PREF_KEY = "product count";

	/**
	 * SharedPreference에서  Product Count 읽어오기
	 * 
	 * @param pref
	 * @return
	 */
	public static long get(Preference pref)
	{
		// Reads 0 when unset, so a stored 0 looks the same as never saved.
		return pref.getLong(PREF_KEY);
	}

	/**
	 * SharedPreference에 product count 설정
	 * 
	 * @param pref
	 * @param nCurProductCount
	 */
	public static void set(Preference pref, long nCurProductCount)
	{
		pref.setLong(PREF_KEY, nCurProductCount);
	}

}
