/*
 * A stand-in for the Kakao SDK's AppActionBuilder, because the Kakao SDK is not served by any
 * registry here.
 */
package com.kakao.kakaolink;

public class AppActionBuilder
{
	private String m_strAndroidExecuteURLParam;

	public AppActionBuilder setAndroidExecuteURLParam(String strParam)
	{
		m_strAndroidExecuteURLParam = strParam;
		return this;
	}

	public AppAction build()
	{
		return new AppAction(m_strAndroidExecuteURLParam);
	}
}
