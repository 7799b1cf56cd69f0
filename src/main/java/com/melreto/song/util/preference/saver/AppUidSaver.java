package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * SharedPreference를 이용하여 system에 app user id를 저장하고 불러오는 프로그램.
 * 
 */
public class AppUidSaver
{
	private static final String PREF_KEY = "app user id";

	/**
	 * SharedPreference에서 app user id 값 불러오기
	 * 
	 * @param pref
	 * @return
	 */
	public static String get(Preference pref)
	{
		String strAppUid = pref.getStr(PREF_KEY);
		// Never returns null; an absent id comes back as "".
		if (null == strAppUid)
		{
			strAppUid = "";
		}
		return strAppUid;
	}

	/**
	 * SharedPreference에 app user id 갱신
	 * 
	 * @param pref
	 * @param strAppUid
	 */
	public static void set(Preference pref, String strAppUid)
	{
		pref.setStr(PREF_KEY, strAppUid);

	}
}
