package com.melreto.song.util.kakao;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.kakao.kakaolink.AppActionBuilder;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import com.melreto.song.Global;
import com.melreto.song.R;
import com.melreto.song.net.LFDefine;

/**
 * 
 * KakaoLink 공유 컨트롤러
 */
public class KakaoLinkSharedHelper
{
	private static final String KAKAO_PACKAGE = "com.kakao.talk";
	private KakaoLink m_KakaoLink;
	private KakaoTalkLinkMessageBuilder mKakaoTalkLinkMessageBuilder;
	private Activity m_Activity;

	/**
	 * 기본 생성자
	 * @param context
	 */
	public KakaoLinkSharedHelper(Activity context)
	{
		m_Activity = context;
		// On KakaoParameterException m_KakaoLink stays null and the error is only printed. Each
		// invite makes its own message builder.
		try
		{
			m_KakaoLink = KakaoLink.getKakaoLink(context);
		}
		catch (KakaoParameterException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 입력된 패키지명의 버전명 가져오기
	 * @param context
	 * @param pkgNm
	 * @return
	 */
	private String getPackageVersionName(Context context, String pkgNm)
	{
		// Empty means KakaoTalk is not installed or the lookup threw; all exceptions are
		// swallowed.
		String result = "";

		try
		{
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkgNm, 0);
			if (pi != null)
			{
				result = pi.versionName;
			}
		}
		catch (Exception e)
		{
		}
		return result;
	}
	
	/**
	 * 카카오톡 설치 체크
	 * 
	 * @return
	 */
	public boolean isKakaoInstalled()
	{
		if(!getPackageVersionName(m_Activity, KAKAO_PACKAGE).equals(""))
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	/**
	 * 외부 앱으로 공유 팝업 연동
	 * @param inviteUrl
	 * @param inviteMessage
	 */
	public void invite(String inviteUrl, String inviteMessage)
	{
		// Without KakaoTalk installed, nothing is sent and the caller gets no signal.
		if (isKakaoInstalled())
		{
			try 
			{
				// A new builder each time, so a second invite does not add to the first. The app
				// button carries "target=main" as its Android execute URL parameter.
				mKakaoTalkLinkMessageBuilder = m_KakaoLink.createKakaoTalkLinkMessageBuilder();
				final KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = 
						mKakaoTalkLinkMessageBuilder.addText(inviteMessage)
						.addAppButton(m_Activity.getString(R.string.move_to_the_web),
                                new AppActionBuilder().setAndroidExecuteURLParam("target=main").build());
				String linkIntent = kakaoTalkLinkMessageBuilder.build();
				m_KakaoLink.sendMessage(linkIntent, m_Activity);
			}
			catch (KakaoParameterException e) 
			{
				e.printStackTrace();
			}
		}

	}
	
	private String getAppVer()
	{
		return Global.get(m_Activity).getAppVer().getCurVer();
	}

	/**
	 * Get Invite Type
	 * 
	 * @return
	 */
	public String getType()
	{
		// Fixed value, independent of instance state.
		return LFDefine.INVITE_TYPE_KAKAO;
	}
}
