/*
 * Chooses and applies the app's display locale from the device default. load() sends any Chinese
 * locale to zh_CN or zh_TW and switches locales not covered by arSupportLocale to English. Each of
 * these paths ends in the private set(), which changes the process default Locale and updates the
 * base context's Resources configuration. getCurrent() and isSupportedLocale() use the same
 * substring match against the default Locale's string, so both see whatever set() last applied.
 */
package com.melreto.song.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.melreto.song.Global;

import java.util.Locale;

/**
 * 현재 Phone이 가지고 있는 언어중 하나를 픽할수 있도록 도와주는 Class
 *
 *
 */
public class LanguageMgr {

	private static String DEFAULT_LANGUAGE = "en";
	private static String DEFAULT_CHINESE_COUNTRY = "TW";
	private static String DEFAULT_COUNTRY = "KR";

	/**
	 * Matched as substrings of the lowercased default locale string, in array order, and the first
	 * match wins. For example "zh_TW" becomes "zh_tw", which contains none of the earlier entries
	 * and so matches "zh_TW".
	 */
	private static String[] arSupportLocale = {"ko", "en", "ja", "es", "zh_CN", "zh_TW"};

	/**
	 * Chinese is tested before the supported list. A zh locale with another country, such as
	 * zh_HK, therefore maps to zh_TW instead of falling through to English.
	 */
	public static void load(Activity activity) {
		if(isCurrentLanguageChinese())
			processAsChinese(Global.get(activity));
		else if(!isSupportedLocale())
			setDefault(Global.get(activity));
	}

	public static String getCurrent(){
		Locale locale = Locale.getDefault();
		String strCurLocale = locale.toString();
		String strLocaleLower = strCurLocale.toLowerCase(locale);

		for(String strLocale : arSupportLocale){
			String strLowerLocale = strLocale.toLowerCase(locale);
			if(strLocaleLower.contains(strLowerLocale))
				return strLocale;
		}
		return DEFAULT_LANGUAGE;
	}

	public static void set(Activity activity, String strLanguage){
		String strCountry = Locale.getDefault().getCountry();

		set(Global.get(activity), strLanguage, strCountry);
	}

	public static void set(Activity activity, String strLanguage, String strCountry){
		set(Global.get(activity), strLanguage, strCountry);
	}

	/**
	 * Locale.setDefault changes what Locale.getDefault() returns later in this process, and the
	 * checks here read that value. updateConfiguration makes resource lookups through the base
	 * context pick the new locale's strings.
	 */
	private static void set(Global g, String strLanguage, String strCountry){
		Locale locale = LanguageMgr.newLocale(strLanguage, strCountry);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		Context context = g.getBaseContext();
		Resources r = context.getResources();

		r.updateConfiguration(config, r.getDisplayMetrics());
	}

	/**
	 * A null language or a null country makes the whole locale fall back to en_KR, so a caller's
	 * language is never paired with a null country.
	 */
	private static Locale newLocale(String strLanguage, String strCountry) {
		if(strLanguage == null)
			return new Locale(DEFAULT_LANGUAGE, DEFAULT_COUNTRY);
		if(strCountry == null)
			return new Locale(DEFAULT_LANGUAGE, DEFAULT_COUNTRY);
		return new Locale(strLanguage, strCountry);
	}

	/**
	 * Keeps the device's country and swaps only the language; for example fr_FR becomes en_FR.
	 */
	private static void setDefault(Global g){
		set(g, DEFAULT_LANGUAGE, Locale.getDefault().getCountry());
	}

	private static boolean isSupportedLocale(){
		boolean bIsSupported = false;

		Locale locale = Locale.getDefault();
		String strCurLocale = locale.toString();
		String strLocaleLower = strCurLocale.toLowerCase(locale);

		for(String strLocale : arSupportLocale){
			String strLowerLocale = strLocale.toLowerCase(locale);
			if(strLocaleLower.contains(strLowerLocale)){
				bIsSupported = true;
				break;
			}
		}
		return bIsSupported;
	}

	private static boolean isCurrentLanguageChinese(){
		return Locale.getDefault().getLanguage().equalsIgnoreCase("zh");
	}

	// CN, SG 유저는 zh_CN으로, 그 외 중국어 유저는 zh_TW로 설정합니다.
	private static void processAsChinese(Global g){
		String strCountry = Locale.getDefault().getCountry();
		String strChineseLanguage = "zh";
		String strCountryChina = "CN";


		// CN and SG both resolve to zh_CN. Any other country, including an empty one, resolves to
		// zh_TW.
		if(strCountry.equalsIgnoreCase(strCountryChina))
			set(g, strChineseLanguage, strCountryChina);
		else if(strCountry.equalsIgnoreCase("SG"))
			set(g, strChineseLanguage, strCountryChina);
		else
			set(g, strChineseLanguage, DEFAULT_CHINESE_COUNTRY);
	}
}
