/*
 * A stand-in for the Kakao SDK's AppAction (what AppActionBuilder.build() gives), because the Kakao
 * SDK is not served by any registry here. It holds the Android execute URL parameter.
 */
package com.kakao.kakaolink;

public class AppAction
{
	private final String m_strAndroidExecuteURLParam;

	AppAction(String strAndroidExecuteURLParam)
	{
		m_strAndroidExecuteURLParam = strAndroidExecuteURLParam;
	}

	String getAndroidExecuteURLParam()
	{
		return m_strAndroidExecuteURLParam;
	}
}
