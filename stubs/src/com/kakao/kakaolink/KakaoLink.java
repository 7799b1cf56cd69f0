/*
 * A stand-in for the Kakao SDK's KakaoLink, because the Kakao SDK is not served by any registry
 * here. Plain: the built message (a kakaolink: URI) goes to the KakaoTalk app as an ACTION_VIEW
 * intent for package com.kakao.talk.
 */
package com.kakao.kakaolink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.util.KakaoParameterException;

public class KakaoLink
{
	private static final String KAKAO_PACKAGE = "com.kakao.talk";

	private KakaoLink()
	{
	}

	public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException
	{
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder()
	{
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(String strLinkMessage, Activity activity)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strLinkMessage));
		intent.setPackage(KAKAO_PACKAGE);
		activity.startActivity(intent);
	}
}
