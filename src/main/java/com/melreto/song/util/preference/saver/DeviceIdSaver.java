package com.melreto.song.util.preference.saver;

import com.melreto.song.util.preference.Preference;

/**
 * 
 * SharedPreference를 이용하여 DeviceId를 system 저장하고 불러오는 프로그램.
 * 
 */
public class DeviceIdSaver
{
	private static final String PREF_KEY = "device_id";

	/**
	 * SharedPreference에 device id 값 저장
	 * 
	 * @param pref
	 * @param strDeviceId
	 */
	public static void set(Preference pref, String strDeviceId)
	{
		pref.setStr(PREF_KEY, strDeviceId);
	}

	/**
	 * SharedPreference에서 device id 값 불러오기
	 * 
	 * @param pref
	 * @return
	 */
	public static String get(Preference pref)
	{
		// Returns null until a device id has been stored, unlike AppUidSaver.
		return pref.getStr(PREF_KEY);
	}

}
