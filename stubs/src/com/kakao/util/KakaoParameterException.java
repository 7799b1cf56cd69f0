/*
 * A stand-in for the Kakao SDK's KakaoParameterException, because the Kakao SDK is not served by
 * any registry here.
 */
package com.kakao.util;

public class KakaoParameterException extends Exception
{
	public KakaoParameterException(String strMessage)
	{
		super(strMessage);
	}
}
