/*
 * A stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder, because the Kakao SDK is not served
 * by any registry here. build() gives a kakaolink://send URI carrying the text and the app button.
 */
package com.kakao.kakaolink;

import android.net.Uri;

import com.kakao.util.KakaoParameterException;

public class KakaoTalkLinkMessageBuilder
{
	private String m_strText;
	private String m_strButtonText;
	private AppAction m_AppAction;

	KakaoTalkLinkMessageBuilder()
	{
	}

	public KakaoTalkLinkMessageBuilder addText(String strText)
	{
		m_strText = strText;
		return this;
	}

	public KakaoTalkLinkMessageBuilder addAppButton(String strText, AppAction action)
	{
		m_strButtonText = strText;
		m_AppAction = action;
		return this;
	}

	public String build() throws KakaoParameterException
	{
		Uri.Builder builder = new Uri.Builder().scheme("kakaolink").authority("send");
		if (m_strText != null)
			builder.appendQueryParameter("text", m_strText);
		if (m_AppAction != null)
		{
			builder.appendQueryParameter("appbutton", m_strButtonText);
			builder.appendQueryParameter("executeurl", m_AppAction.getAndroidExecuteURLParam());
		}
		return builder.build().toString();
	}
}
