/*
 * Converts a colour string such as "#AA2233" to an Android colour int. It skips the first
 * character and parses three two-digit hex pairs, returning black when a pair is not valid hex.
 */
package com.melreto.song.util;

import android.graphics.Color;

/**
 * 컬러 유틸리티
 *
 */
public class LFColor {

	/**
	 * #AA2233과 같은 문자열로된 칼라를 android Color로 변환
	 */
	public static int parse(String strData){
		String strColorWithoutSharp = strData.substring(1);

		// "#AA2233" gives "AA", "22" and "33", which is red 170, green 34 and blue 51. Digits
		// after the sixth are ignored, and Color.rgb always yields full alpha.
		String strRed = strColorWithoutSharp.substring(0, 2);
		String strGreen = strColorWithoutSharp.substring(2, 4);
		String strBlue = strColorWithoutSharp.substring(4, 6);
		try {
			int nRed = Integer.parseInt(strRed, 16);
			int nGreen = Integer.parseInt(strGreen, 16);
			int nBlue = Integer.parseInt(strBlue, 16);
			return Color.rgb(nRed, nGreen, nBlue);
		} catch (Exception e) {
			Dev.log("parse color failed=" + strData);
			return Color.BLACK;
		}
	}
}
