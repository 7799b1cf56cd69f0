/*
 * Reads the device's default Locale and returns either its language and country joined by an
 * underscore (for example "ko_KR") or the language code alone.
 */
package com.melreto.song.util;

import java.util.Locale;

/**
 * 유틸리티
 *
 */
public class LFLocale {

	/**
	 * 현재 폰의 Locale을 가져옵니다.
	 */
	public static String get(){
		String strLang = Locale.getDefault().getLanguage();
		String strCountry = Locale.getDefault().getCountry();
		return strLang + "_" + strCountry;
	}

	public static String getLang() {
		return Locale.getDefault().getLanguage();
	}
}
